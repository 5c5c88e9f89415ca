/*
 * Payload of GenImgStyle: a read-only list of AvatarInstance entries.
 */
package com.ixvatra.moneu.data

data class GenImgStyleData(val avatarInstances: List<AvatarInstance>)

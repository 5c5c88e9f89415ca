/*
 * Describes one avatar option by its code, display name and URL.
 */
package com.ixvatra.moneu.data

data class AvatarInstance(val code:String,val name:String,val url:String)

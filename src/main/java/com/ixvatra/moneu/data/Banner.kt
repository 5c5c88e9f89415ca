/*
 * Holds one banner's text, image URL and jump target, all nullable.
 */
package com.ixvatra.moneu.data

data class Banner(val desc: String?,val imgUrl: String?,val jumpType: String?,val jumpUrl: String?,val paperContent: String?,val paperType: String?,val title: String?)

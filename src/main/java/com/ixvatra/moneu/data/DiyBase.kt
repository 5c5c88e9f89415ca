package com.ixvatra.moneu.data

/**
 * @Description 底座数据类
 *
 * @param imageInt    图片index
 * @param bqText      气泡文本
 */
data class DiyBase(
    val imageInt: Int,
    val bqText: String = ""
) {
    /** The base's background colour resource, which the legacy DIY page (DiyModeFragment) gives its bases. */
    var bgColor: Int = 0
        private set

    constructor(imageInt: Int, bgColor: Int, bqText: String) : this(imageInt, bqText) {
        this.bgColor = bgColor
    }
}

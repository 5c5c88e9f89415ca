package com.ixvatra.moneu.data

/**
 * MP3文件信息数据类
 */
 data class Mp3FileInfo(
    val id: Long,
    val name: String, //歌名
    val path: String, //路径
    val size: Long, //文件大小
    val modifyTime: Long, //最后修改时间
)

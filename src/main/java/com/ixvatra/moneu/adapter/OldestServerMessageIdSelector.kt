/*
 * Function object: "42" gives 42, while "abc" or digits beyond Long range give null.
 */
package com.ixvatra.moneu.adapter

import com.ixvatra.moneu.data.ChatRecord

/**
 * 将消息id解析为Long，无法解析时为null
 */
internal object OldestServerMessageIdSelector : (ChatRecord) -> Long? {
    override fun invoke(it: ChatRecord): Long? {
        return it.id.toLongOrNull()  // 仅转换id，无业务判断
    }
}

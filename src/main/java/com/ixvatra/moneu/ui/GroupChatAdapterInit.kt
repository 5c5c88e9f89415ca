package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.MyGroupChatListAdapter

/**
 * Factory lambda that builds a new MyGroupChatListAdapter each time it is invoked.
 */
internal object GroupChatAdapterInit : () -> MyGroupChatListAdapter {

    override fun invoke(): MyGroupChatListAdapter = MyGroupChatListAdapter()
}

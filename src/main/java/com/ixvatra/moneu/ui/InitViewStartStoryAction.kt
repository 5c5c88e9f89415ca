/*
 * When invoked as a no-argument function, starts AiStoryListActivity from HomeDeviceFragment,
 * building the Intent with the given context.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.content.Intent

/**
 * 打开 AI 故事列表
 */
internal class InitViewStartStoryAction(
    val _outer: HomeDeviceFragment,
    private val safeContext: Context
) : () -> Unit {
    override fun invoke() {
        _outer.startActivity(Intent(safeContext, AiStoryListActivity::class.java))
    }
}

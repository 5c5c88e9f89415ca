package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.BottomSheetUtils

/**
 * 底部弹窗按钮监听器
 *
 * 用于处理弹窗按钮点击:
 * - 同意时重置故事脚本上下文
 * - 取消时不做处理
 */
class StoryActivityAgreeListener(
    private val activity: StoryActivity
) : BottomSheetUtils.OnButtonClickListener {

    /**
     * 同意回调处理
     *
     * 处理流程: 重置故事脚本上下文
     */
    override fun onAgreeClick() {
        // Only agreeing resets the story script context. Cancelling leaves it unchanged.
        activity.resetStoryScriptContext()
    }

    /**
     * 取消回调处理
     *
     * 功能: 空实现
     */
    override fun onCancelClick() {
    }
}

/*
 * Lets other code trigger the story step button as a function value, running whatever click
 * listener the button has.
 */
package com.ixvatra.moneu.ui

/**
 * 故事步骤点击处理
 *
 * 功能: 模拟点击故事步骤按钮
 */
internal class StoryActivityStoryStepClick(
    private val activity: StoryActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.storyStepBtn.performClick()
    }
}

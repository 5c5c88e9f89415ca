/*
 * Wraps a StoryActivity as a plain function value, so callers can look up a command's function
 * code without holding the activity.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.ControlModelCommand

/**
 * 命令功能码函数
 *
 * 把指令交给 StoryActivity.commandFuncCode 取得功能码
 */
internal class StoryActivityCommandFuncCode(
    private val activity: StoryActivity
) : (ControlModelCommand) -> String? {
    override fun invoke(command: ControlModelCommand): String? {
        return activity.commandFuncCode(command)
    }
}

/*
 * Handles the select-device reply for StoryActivity. CommandConvertUtils splits the product
 * commands into two groups, and each group is shown in its own horizontal list on the activity's
 * binding. The adapters are stored on the activity, so the first non-empty reply creates them and
 * later replies only refresh their data. Item clicks go back to the activity's handleQuickCommand
 * along with the adapter that raised them, and getType reports SelectDeviceV2 as the expected
 * response type.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.SelectDeviceV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import java.lang.reflect.Type

/**
 * 设备选择响应回调
 *
 * 处理选择设备接口的响应:
 * - 把产品指令转换为两组快捷指令
 * - 显示或隐藏对应的指令列表
 * - 处理快捷指令点击
 */
class StoryActivitySelectDeviceResponse(
    private val activity: StoryActivity
) : Response<SelectDeviceV2>(activity) {

    /**
     * 快捷指令列表展示
     *
     * 功能:
     * - 首次展示时创建布局管理器和适配器
     * - 已有适配器时更新列表数据
     * - 配置点击事件处理
     * - 列表为空时隐藏
     */
    override fun success(t: SelectDeviceV2) {
        // A null data, commandInfo or command list counts as empty.
        val productCommands = t.data?.commandInfo?.productCommands.orEmpty()
        if (productCommands.isNotEmpty()) {
            // 使用通用转换方法
            val (modeCommands01, modeCommands02) = CommandConvertUtils.generateModeCommands(productCommands)

            // 展示第一组快捷指令
            if (modeCommands01.isNotEmpty()) {
                activity.binding.qCommandList01.visibility = View.VISIBLE
                // A null adapter means this list has not been shown before, so the layout manager,
                // adapter and click handler are set up once here.
                if (activity.kuaiJieCommandListAdapter01 == null) {
                    activity.binding.qCommandList01.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    activity.kuaiJieCommandListAdapter01 = KuaiJieCommandListAdapter(modeCommands01)
                    activity.binding.qCommandList01.adapter = activity.kuaiJieCommandListAdapter01
                    activity.kuaiJieCommandListAdapter01?.setOnItemClick { pos, data -> forwardQuickCommand01(activity, pos, data) }
                } else {
                    // Later replies keep the existing layout manager and click handler and only
                    // swap the list contents.
                    activity.kuaiJieCommandListAdapter01?.setDevices(modeCommands01)
                }
            } else {
                // An empty group hides its list but keeps its adapter, so a later non-empty reply
                // shows it again through setDevices.
                activity.binding.qCommandList01.visibility = View.GONE
            }

            // 展示第二组快捷指令
            if (modeCommands02.isNotEmpty()) {
                activity.binding.qCommandList02.visibility = View.VISIBLE
                if (activity.kuaiJieCommandListAdapter02 == null) {
                    activity.binding.qCommandList02.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    activity.kuaiJieCommandListAdapter02 = KuaiJieCommandListAdapter(modeCommands02)
                    activity.binding.qCommandList02.adapter = activity.kuaiJieCommandListAdapter02
                    activity.kuaiJieCommandListAdapter02?.setOnItemClick { pos, data -> forwardQuickCommand02(activity, pos, data) }
                } else {
                    activity.kuaiJieCommandListAdapter02?.setDevices(modeCommands02)
                }
            } else {
                activity.binding.qCommandList02.visibility = View.GONE
            }
        } else {
            // Nothing is hidden on this path, so lists from an earlier reply stay visible as they
            // were.
            Log.i("StoryActivity", "产品指令列表为空")
        }
    }

    /**
     * 获取响应数据类型
     */
    override fun getType(): Type {
        return SelectDeviceTypeToken().type
    }

    /**
     * 快捷指令转发方法
     */
    private fun forwardQuickCommand01(activity: StoryActivity, pos: Int, data: ControlModelCommand) {
        // Passing the activity's current adapter lets handleQuickCommand tell which of the two
        // lists was tapped.
        activity.handleQuickCommand(activity.kuaiJieCommandListAdapter01, pos, data)
    }

    private fun forwardQuickCommand02(activity: StoryActivity, pos: Int, data: ControlModelCommand) {
        activity.handleQuickCommand(activity.kuaiJieCommandListAdapter02, pos, data)
    }
}

/*
 * A screen that lets the user tap one of six strength levels for up to two device functions. Each
 * tap sends a Bluetooth command, records it for a repeating replay loop and for a favorite, and
 * plots the level on a line chart. The product function list arrives as JSON in the fragment
 * arguments and must be parsed into func01config and func02config before initRecyclerView runs. A
 * main-thread Handler resends every recorded command every 1500 ms until paused, cleared, hidden
 * or detached. Saving posts the recorded strengths to the server, and isSaved blocks a second save
 * until another level is tapped or everything is cleared.
 */
package com.ixvatra.moneu.ui

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.FrequencyModeListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.ControlModelV2
import com.ixvatra.moneu.data.EditModelV2
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.data.SliderFuncConfig
import com.ixvatra.moneu.databinding.FragmentFrequencyControlBinding
import com.ixvatra.moneu.event.DiyModeMessage
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import java.lang.reflect.Type
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FrequencyControlFragment : SupportFragment() , Refreshable {

    private lateinit var binding: FragmentFrequencyControlBinding
    /**
     * Set back to false by every level tap and by clearAllDataAndReset, and set to true only in
     * the success callback of saveDiy.
     */
    var isSaved:Boolean = false  //一个控制记录只能保存一次
    /**
     * Rebuilt from scratch on each favorite press and holds at most one FuncCommandV2 per
     * function.
     */
    private val sliderModeList = ArrayList<FuncCommandV2>()
    /**
     * Strength and interval recorded per tap of the first function, in tap order; used only to
     * build the favorite.
     */
    private val cmdFuncList01 = ArrayList<CommandConfigV2>()
    private val cmdFuncList02 = ArrayList<CommandConfigV2>()

    /**
     * Holds at most one ProductCommandV2, which saveDiy sends inside CommandInfoV2.
     */
    private val productCommandList = ArrayList<ProductCommandV2>()

    // 定义两条独立的折线数据集
    private val funcEntries = ArrayList<Entry>()
    private val suckEntries = ArrayList<Entry>()

    // 两组模式
    private val diyModeList01 = ArrayList<ControlModelCommand>()
    private val diyModeList02 = ArrayList<ControlModelCommand>()

    /**
     * Created only when the matching config has the expected funcCode, so both adapters may stay
     * null and are called with safe calls.
     */
    private var vAdapter: FrequencyModeListAdapter? = null
    private var sAdapter: FrequencyModeListAdapter? = null
    private var productFuncList: List<ProductFuncData> = emptyList()
    /**
     * Filled from index 0 and index 1 of the parsed product function list; stays null when the
     * arguments carry no list or parsing fails.
     */
    private var func01config: SliderFuncConfig? = null
    private var func02config: SliderFuncConfig? = null

    /**
     * Six items numbered 1 to 6, one per strength level; the number is both the level passed to
     * calculateStrengthForLevel and the y value plotted.
     */
    private val vibrationData = (1..6).mapIndexed { index, number ->
        FreqModeData(number = number)
    }

    private val suckData = (1..6).mapIndexed { index, number ->
        FreqModeData(number = number)
    }

    /**
     * True while the replay loop is meant to run; it drives the play/pause button label through
     * updatePlayPauseStatus.
     */
    private var isPlaying = false
    /**
     * A non-null handler means a replay loop may be posted; stopPolling nulls it to mark the loop
     * as gone.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    private lateinit var vibrator: Vibrator

    companion object {
        private const val TAG = "FrequencyControlFragment"
        /**
         * Used both as the replay delay in milliseconds and as the interval stored with each
         * recorded command.
         */
        private const val DEFAULT_TIME_INTERVAL = 1500
        /**
         * Appended after the strength byte in every command built by sendBluetoothControlCommand.
         */
        private const val COMMAND_SUFFIX = "05"
        /**
         * Caps the favorite name through an InputFilter and is also passed into the hint text.
         */
        private const val MAX_NAME_LENGTH = 12

        @JvmStatic
        fun newInstance(
            productNo: String,
            deviceNo: String,
            pauseCommand: String,
            productFuncList: List<ProductFuncData> = emptyList()
        ): FrequencyControlFragment {
            val args = Bundle()
            val fragment = FrequencyControlFragment()
            args.putString("productNo", productNo)
            args.putString("pauseCommand", pauseCommand)
            args.putString("deviceNo", deviceNo)
            // The list key is written only for a non-empty list; parseProductFuncData returns
            // early when the key is absent, leaving both configs null.
            if (productFuncList.isNotEmpty()) {
                val gson = Gson()
                val productFuncListJson = gson.toJson(productFuncList)
                args.putString("productFuncList", productFuncListJson)
            }
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * isSelected is reset by resetVibrationModes; number is the level from 1 to 6.
     */
    data class FreqModeData(val number: Int, var isSelected: Boolean = false)


    /**
     * 核心方法：动态计算强度值
     * @param level 模式级别（1-6）
     * @param config 功能配置（包含strengthMin）
     * @return 计算后的强度值（0-100）
     */
    private fun calculateStrengthForLevel(level: Int, config: SliderFuncConfig): Int {
        /**
         * Level 1 maps to strengthMin and level 6 to 100, and levels in between are spaced
         * linearly and truncated; with strengthMin 20 the step is 80 / 5 = 16, so level 2 gives
         * 36, level 3 gives 52 and level 5 gives 84.
         */
        return when (level) {
            1 -> config.strengthMin
            6 -> 100
            else -> {
                // 将6个级别分为5个区间，计算每个区间的强度步长
                // 保留小数运算，再转换为Int（避免精度丢失）
                val strengthRange = 100 - config.strengthMin
                val intervalCount = 5 // 6个级别 → 5个区间
                val stepPerLevel = strengthRange.toDouble() / intervalCount
                // 计算级别对应的强度
                (config.strengthMin + stepPerLevel * (level - 1)).toInt()
            }
        }
    }


    private fun initRecyclerView() {
        // A row is set up only when the config at its index carries the matching funcCode, so a
        // product whose first function is not "01" gets no first row.
        if (func01config?.funcCode == "01") {
            binding.tvVibrationTitle.visibility = View.VISIBLE
            binding.tvVibrationTitle.text = func01config?.funcShowName
            // 初始化Adapter
            vAdapter = FrequencyModeListAdapter(vibrationData)
            binding.rvVibrationModes.apply {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = vAdapter
            }
            // 设置点击事件
            vAdapter?.setOnItemClickListener(object :
                FrequencyModeListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, data: FreqModeData) {
                    // Any new tap makes the current recording savable again.
                    isSaved = false
                    // 使用动态强度计算
                    val calculatedStrength =
                        calculateStrengthForLevel(data.number, func01config!!)
                    // The non-null assertion holds because this listener exists only when
                    // func01config matched "01".
                    sendBluetoothControlCommand(calculatedStrength, func01config!!, true)
                    // 更新折线图数据
                    // 每次点击增加一个自增点
                    funcEntries.add(Entry(funcEntries.size.toFloat(), data.number.toFloat()))
                    setChartData()
                    Log.d("onItemClick01", "data: $data, calculatedStrength: $calculatedStrength")
                    // Stores the computed strength, not the level, so a favorite replays real
                    // strengths.
                    cmdFuncList01.add(CommandConfigV2(calculatedStrength, DEFAULT_TIME_INTERVAL))
                }

            })
        }
        // Same flow as the first function, but commands go into diyModeList02 and points into
        // suckEntries.
        if (func02config?.funcCode == "02") {
            binding.tvSuckTitle.visibility = View.VISIBLE
            binding.tvSuckTitle.text = func02config?.funcShowName
            sAdapter = FrequencyModeListAdapter(suckData)
            binding.rvSuckModes.apply {
                layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = sAdapter
            }
            sAdapter?.setOnItemClickListener(object :
                FrequencyModeListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, data: FreqModeData) {
                    //设置为未保存
                    isSaved = false
                    // 使用动态强度计算
                    val calculatedStrength = calculateStrengthForLevel(data.number, func02config!!)
                    sendBluetoothControlCommand(calculatedStrength, func02config!!, false)
                    suckEntries.add(Entry(suckEntries.size.toFloat(), data.number.toFloat()))
                    setChartData()
                    Log.d("onItemClick02", "data: $data")
                    cmdFuncList02.add(CommandConfigV2(calculatedStrength, DEFAULT_TIME_INTERVAL))
                }

            })
        }

    }

    // 发送强度指令并加入轮询列表
    private fun sendBluetoothControlCommand(
        strength: Int,
        config: SliderFuncConfig,
        isVibrator: Boolean,
    ) {
        // Strength is written as at least two lowercase hex digits: 52 becomes "34" and 100
        // becomes "64".
        val strengthHex = String.format("%02x", strength)
        // Without a device number nothing is sent or recorded and polling is not restarted.
        val deviceNo = requireArguments().getString("deviceNo") ?: return
        // Built as device number, function code, hex strength and suffix; with funcCode "01" and
        // strength 52 the tail is "013405".
        val command = "$deviceNo${config.funcCode}$strengthHex$COMMAND_SUFFIX"

        Log.i(TAG, "强度：$strength  发送指令：$command")
        BLEConnectV2.getInstance().sendConnectCommand(command)
        // Recorded after sending, so the next polling tick repeats this command along with every
        // earlier one.
        val cc = ControlModelCommand(
            command,
            strength,
            DEFAULT_TIME_INTERVAL
        )

        if (isVibrator) {
            diyModeList01.add(cc)
        } else {
            diyModeList02.add(cc)
        }
        // 点击模式后自动开始循环
        isPlaying = true
        // Restarting resets any running loop, so the replay begins again from the first recorded
        // command.
        startPolling()
    }

    // 启动轮询发送
    private fun startPolling() {
        // Removing the old loop first keeps at most one runnable posted on the handler.
        stopPolling() // 先停止之前的轮询

        // With nothing recorded, the loop is not started and isPlaying stays false from
        // stopPolling.
        if (diyModeList01.isEmpty() && diyModeList02.isEmpty()) return

        handler = Handler(Looper.getMainLooper())
        // Each run sends every recorded command of the first function and then of the second, in
        // tap order, then schedules itself again after DEFAULT_TIME_INTERVAL.
        runnable = object : Runnable {
            override fun run() {
                // 发送震动相关指令
                for (item in diyModeList01) {
                    BLEConnectV2.getInstance().sendConnectCommand(item.command)
                }

                // 发送吮吸相关指令
                for (item in diyModeList02) {
                    BLEConnectV2.getInstance().sendConnectCommand(item.command)
                }

                // 延迟执行
                handler?.postDelayed(this, DEFAULT_TIME_INTERVAL.toLong())
            }
        }

        // The first run is posted with no delay, so commands go out right away, then repeat every
        // 1500 ms.
        handler!!.post(runnable!!)
        isPlaying = true
        updatePlayPauseStatus()
    }

    // 停止轮询
    private fun stopPolling() {
        // removeCallbacksAndMessages(null) drops the pending repost, which ends the
        // self-scheduling loop.
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
            runnable = null
        }
        isPlaying = false
        updatePlayPauseStatus()
    }

    // 更新播放/暂停按钮状态
    private fun updatePlayPauseStatus() {
        // 更新按钮文本或图标
        if (isPlaying) {
            // While playing, the button offers stopping; while stopped, it offers playing.
            binding.imgPlayOrPause.setImageResource(R.mipmap.icon_mode_play_new)
            binding.tvPlayOrPause.text = getString(R.string.love_btn_stop)
        } else {
            binding.imgPlayOrPause.setImageResource(R.mipmap.icon_mode_pause_new)
            binding.tvPlayOrPause.text = getString(R.string.btn_freq_play)
        }
    }


    private fun setChartData() {
        // 创建数据集列表
        val dataSets = ArrayList<LineDataSet>()
        Log.d(TAG, "setChartData - funcEntries: ${funcEntries.size}, suckEntries: ${suckEntries.size}")

        // 添加吮吸曲线（蓝色）
        if (suckEntries.isNotEmpty()) {
            // The second function's curve is added first, so it is drawn beneath the first
            // function's curve.
            val suckDataSet = LineDataSet(suckEntries, getString(R.string.localized_chart_hump))
            suckDataSet.setColor(Color.parseColor("#554BC4"))
            suckDataSet.setLineWidth(1f)
            suckDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER) // 设置为平滑曲线
            suckDataSet.setDrawValues(false)
            suckDataSet.setDrawCircles(false) // 不显示数据点
            suckDataSet.setDrawFilled(true) // 启用半透明填充
            suckDataSet.setFillColor(Color.parseColor("#554BC4")) // 填充颜色
            suckDataSet.setFillAlpha(255) // 填充透明度

            dataSets.add(suckDataSet)
        }

        // 添加震动曲线（白色）
        if (funcEntries.isNotEmpty()) {
            val funcDataSet = LineDataSet(funcEntries, getString(R.string.localized_chart_curve))
            funcDataSet.setColor(Color.WHITE)
            funcDataSet.setLineWidth(3f)
            funcDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER) // 设置为平滑曲线

            funcDataSet.setDrawValues(false)
            funcDataSet.setDrawCircles(false) // 不显示数据点

            funcDataSet.setDrawFilled(false) // 不使用半透明填充

            dataSets.add(funcDataSet)
        }
        val data: LineData
        // 创建LineData
        if (dataSets.isEmpty()) {
            val chartEntries = ArrayList<Entry>()
            chartEntries.add(Entry(0f, 0f))
            val chartDataSet = LineDataSet(chartEntries, getString(R.string.localized_chart_command_data))
            chartDataSet.setColor(Color.WHITE)
            chartDataSet.setLineWidth(3f)
            chartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER) // 设置为平滑曲线
            chartDataSet.setDrawValues(false)
            chartDataSet.setDrawCircles(false) // 不显示数据点
            chartDataSet.setDrawFilled(false) // 不使用半透明填充
            dataSets.add(chartDataSet)
            data = LineData(dataSets)
        } else {
            data = LineData(dataSets)
        }
        // 清空图表原有数据和高亮
        val fragLineChart = binding.fragLineChart
        // Clearing before setting data drops the previous data and highlights so the new sets
        // replace them.
        fragLineChart.clear()
        // 设置数据
        binding.fragLineChart.setData(data)
        data.notifyDataChanged()

        // 优化图表显示
        binding.fragLineChart.notifyDataSetChanged()

        // 刷新图表
        binding.fragLineChart.invalidate()
    }

    /**
     * Touch, drag and scaling are off, so the chart only displays data.
     */
    private fun initChartStyle(chart: LineChart) {
        // 禁用描述文字
        chart.description = Description().apply { isEnabled = false }

        // 禁止缩放和拖拽，只能点击
        chart.setScaleEnabled(false)
        chart.setDragEnabled(false)
        chart.setTouchEnabled(false)

        // X轴样式
        val xAxis = chart.xAxis
        xAxis.isEnabled = false // 不显示X轴

        // Y轴样式（左侧）
        val leftAxis = chart.axisLeft
        leftAxis.isEnabled = true  // 显示左侧Y轴
        leftAxis.setDrawGridLines(false) // 不绘制网格线
        leftAxis.setDrawAxisLine(false) // 不绘制轴线
        leftAxis.setDrawLabels(true) // 显示标签
        leftAxis.textColor = Color.WHITE // 标签颜色为白色
        leftAxis.axisMinimum = 0f
        // The 0 to 6 range with 7 forced labels gives one label per whole level, matching the 1 to
        // 6 y values plotted.
        leftAxis.axisMaximum = 6f // 设置最大值为6
        leftAxis.setLabelCount(7, true) // 标签数量

        // 右侧Y轴
        chart.axisRight.isEnabled = false // 不显示右侧Y轴

        // 禁用图例
        chart.legend.isEnabled = false // 不显示图例

        // 隐藏边框
        chart.setDrawBorders(false)
        chart.setDrawGridBackground(false)

        // 初始化空数据
        setChartData()
    }

    /**
     * Only the selection flags are reset; the six items and their numbers stay the same.
     */
    private fun resetVibrationModes() {
        // 取消震动模式的所有选中状态
        for (item in vibrationData) item.isSelected = false
        // 取消吮吸模式的所有选中状态
        for (item in suckData) item.isSelected = false
        // 更新适配器

        vAdapter?.notifyDataSetChanged()
        sAdapter?.notifyDataSetChanged()
    }

    // 收藏当前指令
    private fun addFavorite() {
        // A function is included only when its config matched and at least one tap was recorded
        // for it; with no taps, an empty list is still wrapped and the name dialog still opens.
        sliderModeList.clear()
        // 处理func01
        if (func01config?.funcCode == "01") {
            if (cmdFuncList01.isNotEmpty()) {
                val funcCommand = FuncCommandV2(cmdFuncList01, func01config?.funcCode)
                sliderModeList.add(funcCommand)
            }
        }
        // 处理func02
        if (func02config?.funcCode == "02") {
            if (cmdFuncList02.isNotEmpty()) {
                val sliderFuncCommand = FuncCommandV2(cmdFuncList02, func02config?.funcCode)
                sliderModeList.add(sliderFuncCommand)
            }
        }

        // A missing device number returns before productCommandList is rebuilt and before the
        // dialog is shown.
        val argument = requireArguments()
        val dNo = argument.getString("deviceNo") ?: return

        // The 0L value is passed unchanged into the command sent by saveDiy.
        val pc = ProductCommandV2(dNo, ArrayList(sliderModeList), 0L)
        // Each press replaces the earlier entry, so productCommandList holds one command built
        // from its own copy of the list.
        productCommandList.clear()
        productCommandList.add(pc)
        saveDiyDialog()
    }

    private fun saveDiyDialog() {
        // After a successful save this only shows a toast, until a new tap or a clear resets
        // isSaved.
        if (isSaved) {
            CustomToast.show(
                requireContext(),
                getString(R.string.please_add_command_again_text)
            )
            return
        }

        // The dialog cannot be dismissed by back, outside touch or dragging, so it closes only
        // through the cancel button or a successful save.
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.remote_join_layout)
        dialog.behavior.skipCollapsed = true
        dialog.setCancelable(false) // 禁止取消
        dialog.setCanceledOnTouchOutside(false) // 禁止点击外部区域取消
        dialog.behavior.isDraggable = false // 禁止拖动底部Sheet
        dialog.behavior.isHideable = false // 禁用滑动展开
        val editText = dialog.findViewById<TextView>(R.id.et_remote_pwd)!!
        val cancelBtn = dialog.findViewById<TextView>(R.id.cancel_button)!!
        val agreeBtn = dialog.findViewById<TextView>(R.id.agree_button)!!
        val headerText = dialog.findViewById<TextView>(R.id.title_text)!!
        val desText = dialog.findViewById<TextView>(R.id.title_des)!!
        editText.hint = getString(R.string.please_enter_name_max_length, MAX_NAME_LENGTH)
        // The length filter stops typing beyond MAX_NAME_LENGTH characters.
        editText.filters = arrayOf(InputFilter.LengthFilter(MAX_NAME_LENGTH))
        editText.inputType = InputType.TYPE_CLASS_TEXT
        headerText.text = getString(R.string.favorite_custom_mode_text)
        desText.text = getString(R.string.favorite_mode_description_text)
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        agreeBtn.setOnClickListener {
            // The name is trimmed first, so a name of only spaces counts as empty and is rejected.
            val pwd = editText.text.toString().trim()
            if (TextUtils.isEmpty(pwd)) {
                CustomToast.show(
                    requireContext(),
                    getString(R.string.name_cannot_empty_text)
                )
                return@setOnClickListener
            }
            // 保存DIY模式
            saveDiy(pwd, dialog)
        }
        dialog.show()

    }

    /**
     * Hiding the fragment pauses the device and ends the replay loop; showing it again does not
     * restart playback.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("onHiddenChanged", "onHiddenChanged $hidden")
        if (hidden) {
            sendPauseCommand()
            stopPolling()
        }
    }

    /**
     * Everything recorded is dropped: chart points, favorite records, the saved command and the
     * replay lists.
     */
    private fun clearAllDataAndReset() {
        // 重置收藏按钮状态
        binding.btnCollect.setImageResource(R.mipmap.icon_love)
        isSaved = false

        // 清除图表数据
        funcEntries.clear()
        suckEntries.clear()

        // 清除本地数据
        sliderModeList.clear()
        cmdFuncList01.clear()
        cmdFuncList02.clear()
        productCommandList.clear()
        diyModeList01.clear()
        diyModeList02.clear()

        resetVibrationModes()
        setChartData()

        // Polling stops before the pause command, so no queued tick can send a command after the
        // pause.
        stopPolling()
        // 发送暂停命令
        sendPauseCommand()
    }

    /**
     * Shared by the pause button, hiding the fragment and clearing the data.
     */
    private fun sendPauseCommand() {
        BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
    }

    /**
     * Delivered through EventBus while the fragment is registered, between onAttach and onDetach.
     */
    @Subscribe
    fun onMessageEvent(event: DiyModeMessage) {
        // The device is paused only when the event asks to stop, but the replay loop stops for
        // every event.
        if (event.isStop) {
            BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
        }
        stopPolling()
    }

    override fun refreshData() {

    }

    /**
     * Without a product number the request is never sent and the dialog stays open.
     */
    private fun saveDiy(title: String, dialog: BottomSheetDialog) {
        val args = requireArguments()
        val productNo = args.getString("productNo") ?: return

        // Sends whatever productCommandList held when the dialog opened, which addFavorite rebuilt
        // just before.
        val commandInfoV2 = CommandInfoV2(productCommandList, null, null)
        val controllerModelV2 = ControlModelV2(
            commandInfoV2, title, productNo = productNo
        )
        val editModel = EditModelV2(controllerModelV2)
        Log.i(TAG, "saveDiy: " + Gson().toJson(editModel))
        // On success the recording is marked saved, the collect icon changes and the dialog
        // closes; on failure only a toast is shown and the dialog stays open for another try.
        val callback = object : Response<BaseResult>(requireContext()) {
            override fun success(t: BaseResult) {
                Log.i(TAG, "请求成功: ${t.message}")
                isSaved = true
                binding.btnCollect.setImageResource(R.mipmap.icon_stared)
                CustomToast.show(
                    requireContext(),
                    getString(R.string.collect_success_text)
                )
                dialog.dismiss()
            }

            override fun fail(msg: String) {
                Log.e(TAG, "请求失败: $msg")
                CustomToast.show(
                    requireContext(),
                    getString(R.string.favorite_failed_text)
                )
            }

            // Gives the Response callback the type to parse the reply body into.
            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {}.type
            }
        }

        Req.post("/moneu/android/product/controlModel/v2/edit", editModel, callback)
    }

    /**
     * Registration here is paired with the unregister call in onDetach.
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFrequencyControlBinding.inflate(inflater, container, false)
        // Looked up once per view creation and kept in a lateinit field.
        vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        return binding.root
    }

    /**
     * Parsing must come before initRecyclerView, because the rows are set up only from the configs
     * that parsing fills.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 解析产品功能数据
        parseProductFuncData()

        // 初始化UI组件
        initRecyclerView()
        initChartStyle(binding.fragLineChart)

        // 设置按钮点击事件
        binding.btnCollect.setOnClickListener {
            addFavorite()
        }

        binding.btnClear.setOnClickListener {
            clearAllDataAndReset()
        }

        // With nothing recorded, the button only shows a toast; otherwise it toggles between
        // stopping the loop with a device pause and restarting the loop.
        binding.btnPause.setOnClickListener {
            // 播放/暂停逻辑：使用轮询发送指令
            if (diyModeList01.isEmpty() && diyModeList02.isEmpty()) {
                CustomToast.show(
                    requireContext(),
                    getString(R.string.please_add_instruction_text)
                )
                return@setOnClickListener
            }

            // On pause, polling stops first and the pause command follows, so no later tick
            // resumes the device.
            if (isPlaying) {
                // 暂停：停止轮询
                stopPolling()
                sendPauseCommand()
            } else {
                // 播放：开始轮询
                startPolling()
            }
        }
    }

    /**
     * Reads the list that newInstance wrote as JSON and turns its first two items into slider
     * configs.
     */
    private fun parseProductFuncData() {
        // 从Bundle中获取JSON字符串
        val bundle = arguments ?: return
        val json = bundle.getString("productFuncList") ?: return

        try {
            // 使用Gson获取Type
            val funcListType: Type = object : TypeToken<List<ProductFuncData>>() {}.type
            // 解析JSON字符串为实体类列表
            productFuncList = Gson().fromJson(json, funcListType)
            // 解析每个功能项到对应的配置对象
            productFuncList.forEachIndexed { index, funcData ->
                val config = SliderFuncConfig(
                    funcCode = funcData.funcCode,
                    icon = funcData.icon,
                    step = funcData.extInfo?.step?.toFloatOrNull() ?: 0.0f, // 处理可能的非数字字符串
                    funcShowName = funcData.funcShowName,
                    strengthMax = funcData.strengthMax,
                    strengthMin = funcData.strengthMin
                )

                // 根据索引赋值给对应配置对象
                when (index) {
                    // Items beyond the second are kept in productFuncList but get no config or
                    // row.
                    0 -> func01config = config
                    1 -> func02config = config
                }
            }
        } catch (e: Exception) {
            // On a parse error, any config already assigned is kept and the rest stay null, so
            // some rows may not be set up.
            Log.e(TAG, "解析产品功能数据失败", e)
        }
    }

    /**
     * Unregistering here ends event delivery before polling is stopped.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
        stopPolling()
    }


}

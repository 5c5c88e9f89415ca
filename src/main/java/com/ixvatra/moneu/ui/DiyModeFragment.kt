/*
 * Drives a BLE device from a fragment using two sliders and a grid of nine preset levels, each of
 * which turns into a hex command sent through BLEConnect. Grid taps build up diyModelist, and a
 * main-looper Handler replays that list every 1500 ms until polling stops. Every slider move, the
 * clear button and sending to remote empty that list. The list can then be saved to the server
 * under a name, or the user can move on to RemoteMsgActivity. EventBus messages and hide/show
 * changes pause the device and stop or restart the replay.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.DiyModeListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.CommandInfo
import com.ixvatra.moneu.data.ControlModel
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.DiyBase
import com.ixvatra.moneu.data.Mode
import com.ixvatra.moneu.databinding.FragmentDiyModeBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.event.DiyModeMessage
import com.ixvatra.moneu.utils.BLEConnect
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.view.ViewPager2MarginDecoration
import java.lang.reflect.Type
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The EventBus subscription lasts from onAttach to onDetach, and the view binding is only usable
 * from onCreateView on.
 */
class DiyModeFragment : SupportFragment() {

    private var modeName = ""
    private lateinit var binding: FragmentDiyModeBinding
    private var handler: Handler? = null
    private var runnable: Runnable? = null // 用于存储定时任务的 Runnable

    // 在类中定义 vibrator 属性
    private var vibrator: Vibrator? = null
    /**
     * Commands added by grid taps, in tap order; startPolling replays them and saveDiy uploads
     * them, and any slider change clears them.
     */
    val diyModelist=ArrayList<ControlModelCommand>()

    /**
     * Takes the background colour of the last tapped preset and goes back to white whenever the
     * custom sequence is cleared.
     */
    var currentBgColor = R.color.white
    /**
     * Last progress of seekBarSx, set to 0 whenever the other slider or a grid tap takes over.
     */
    var sxBaseV = 0
    /**
     * max, step and min are set only by setSxBaseMode for device numbers 0901, 0801 and 0701; for
     * any other device they stay 0.
     */
    var max = 0
    var step = 0.00
    var min = 0

    /**
     * Last progress of seekBarUpdateSx, reset the same way as sxBaseV.
     */
    var sxUpdateBaseV = 0

    companion object {
        /**
         * Arguments are read later through requireArguments with !!, so deviceNo and pauseCommand
         * must be given here.
         */
        @JvmStatic
        fun newInstance(productNo: String,deviceNo: String, pauseCommand: String): DiyModeFragment {
            val bundle = Bundle()
            val fragment = DiyModeFragment()
            bundle.putString("productNo", productNo)
            bundle.putString("pauseCommand", pauseCommand)
            bundle.putString("deviceNo", deviceNo)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration is needed before onMessageEvent can receive DiyModeMessage; onDetach undoes
        // it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit, so onViewCreated and every listener set up there depend on this
        // running first.
        binding = FragmentDiyModeBinding.inflate(inflater, container, false)
        // 通过 requireContext 获取 Vibrator 实例
        vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
        // Stops the repeating Handler so it does not keep sending commands after the fragment is
        // detached.
        stopPolling()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("onHiddenChanged","onHiddenChanged")
        // When hidden, the device gets the pause command passed in as an argument and the replay
        // stops.
        if (hidden) {
            BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
            stopPolling()
        }else{
            // When shown again, the replay restarts; if diyModelist is empty, each 1500 ms pass
            // sends nothing and only reposts itself.
            startPolling()
        }
    }

    /**
     * Polling always stops here; the pause command is sent only when isStop is true.
     */
    @Subscribe
    public fun onMessageEvent(event: DiyModeMessage) {
        // 在这里处理接收到的消息
        if (event.isStop){
            BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
        }
        stopPolling()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that min, max and step are set before any grid tap uses min.
        setSxBaseMode()
        // The position in this list (0 to 8) sets the command level in handleItemClick, and the
        // third field is the label added to aiModeName.
        val bases=ArrayList<DiyBase>()
        bases.add(DiyBase(R.mipmap.icon_diy_dw1, R.color.diy_bg1,"1"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw2, R.color.diy_bg2,"2"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw3, R.color.diy_bg3,"3"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw4, R.color.diy_bg4,"4"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw5, R.color.diy_bg5,"5"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw6, R.color.diy_bg6,"6"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw7, R.color.diy_bg7,"7"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw8, R.color.diy_bg8,"8"))
        bases.add(DiyBase(R.mipmap.icon_diy_dw9, R.color.diy_bg9,"9"))

        binding.aiModeName.apply {
            // 开启跑马灯效果
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1 // 无限循环滚动
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus() // 确保获取焦点以开始滚动
        }

        val diyModeListAdapter = DiyModeListAdapter(bases)
        // Resets the custom sequence to empty, hides this button again and pauses the device with
        // the pause command from the arguments.
        binding.clearBtn.setOnClickListener {
            currentBgColor=R.color.white
            binding.aiModeName.text=""
            binding.clearBtn.visibility = View.GONE
            diyModelist.clear()
            stopPolling()
            BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
        }

        binding.saveBtn.setOnClickListener {
            // Saving is only offered after at least one preset has been tapped.
            if (diyModelist.isEmpty()){
                Toast.makeText(requireContext(), "请先自定义模式哦", Toast.LENGTH_SHORT).show()
            }else {
                saveDiyDialog()
            }
        }

        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        binding.baseDiyModeListRv.apply {
            // The number 10 is passed to the decoration for the grid item spacing.
            addItemDecoration(ViewPager2MarginDecoration(10))
            layoutManager = gridLayoutManager
            adapter = diyModeListAdapter
        }
        diyModeListAdapter.setOnItemClick(object :DiyModeListAdapter.OnItemClick{
            override fun handleItemClick(position: Int, name: String?, view: View) {
                // Tapping a preset resets both sliders to 0, so slider levels and the custom
                // sequence never run together.
                binding.seekBarUpdateSx.setThumbText("停")
                binding.seekBarUpdateSx.progress = 0
                sxUpdateBaseV = 0

                binding.seekBarSx.setThumbText("停")
                binding.seekBarSx.progress = 0
                sxBaseV = 0

                binding.aiModeName.apply {
                    // Labels pile up in tap order, so tapping "1" and then "3" shows "13".
                    text = "${binding.aiModeName.text}$name"
                }
                binding.clearBtn.visibility = View.VISIBLE
                var modeCommand = requireArguments().getString("deviceNo")!!
                // For device 0901 (min 12), position 0 gives 12 + 1*5 = 17 and position 8 gives 12
                // + 45 = 57.
                val vv= min + (position + 1) * 5

                // There is no zero padding here, unlike the sliders: 17 becomes "11" and the
                // command is "09011105", but a value under 16 would give only one hex digit.
                val baseHex = vv.toString(16)
                modeCommand=modeCommand+baseHex+"05"
                BLEConnect.getInstance().sendConnectCommand(modeCommand)
                // The fixed numbers 50 and 1000 are stored with each command and go to the server
                // with it in saveDiy.
                val diyM=ControlModelCommand(modeCommand,50,1000)
                diyModelist.add(diyM)
                currentBgColor = bases[position].bgColor
                // Restarting polling makes the whole list, including the new command, send at once
                // and then every 1500 ms.
                startPolling()
            }
            override fun handleLongItemClick(view: View?, name: String?) {
            }
        })

        binding.joinRemoteBtn.setOnClickListener {
          joinRemote()
        }

        binding.sendRemoteBtn.setOnClickListener {
            // Leaving for remote mode is only allowed while BLEConnect reports a connection.
            if (!BLEConnect.getInstance().isConnected()){
                CustomToast.show(requireContext(),"请连接设备")
            }else {
                val intent: Intent?
                intent = Intent(requireContext(), RemoteMsgActivity::class.java)
                // remoteType 1 with an empty remoteCode, unlike joinRemote, which sends type 2 and
                // the code the user typed.
                intent.putExtra("remoteType", 1)
                intent.putExtra("remoteCode", "")
                intent.putExtra("fromPage", 0)
                intent.putExtra("productNo", requireArguments().getString("productNo"))
                intent.putExtra("deviceNo", requireArguments().getString("deviceNo"))
                intent.putExtra("pauseCommand", requireArguments().getString("pauseCommand"))
                startActivity(intent)

                // After the activity starts, the local sequence is dropped and polling stops, so
                // this fragment sends nothing more.
                binding.aiModeName.text=""
                binding.clearBtn.visibility = View.GONE
                diyModelist.clear()
                stopPolling()
                // This pause comes from BLEConnect's own getPauseCommand, not from the fragment
                // arguments used elsewhere.
                BLEConnect.getInstance().sendConnectCommand(BLEConnect.getInstance().getPauseCommand())
            }
        }
    }

    /**
     * Sets the slider ranges and scaling for each device number and attaches both slider
     * listeners; for unknown devices the layout's slider max is kept and min and step stay 0.
     */
    private fun setSxBaseMode() {
        binding.seekBarSx.setThumbText("停")
        // TextUtils.equals is safe with null, so a missing deviceNo falls through all branches.
        if (TextUtils.equals(requireArguments().getString("deviceNo"), "0901")) {
             max = 45
             min = 12
             step = 0.66
            binding.seekBarSx.max = 45
            binding.seekBarUpdateSx.max =max

        } else if (TextUtils.equals(requireArguments().getString("deviceNo"), "0801")) {
             max =60
             min = 25
             step = 0.58
            binding.seekBarSx.max =60
            binding.seekBarUpdateSx.max =max
        } else if (TextUtils.equals(requireArguments().getString("deviceNo"), "0701")) {
             max = 100
             min = 16
             step = 0.84
            binding.seekBarSx.max =100
            binding.seekBarUpdateSx.max =max
            // For 0701 the second slider's section is hidden and the first slider is relabelled.
            binding.sxUpdateBaseContent.visibility=View.GONE
            binding.tvSxbase.text="基础档位"
        }
        binding.seekBarSx.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Any change to this slider clears the second slider and the custom sequence before it
            // sends its own level, whether the user moved it or code did.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.seekBarUpdateSx.setThumbText("停")
                binding.seekBarUpdateSx.progress = 0
                sxUpdateBaseV = 0

                // seekBar 变化后 清空 diy 档位  diyModeList
                currentBgColor = R.color.white
                binding.aiModeName.text=""
                binding.clearBtn.visibility = View.GONE
                diyModelist.clear()
                stopPolling()

                sxBaseV = progress
                // 创建震动效果
                val effect = VibrationEffect.createWaveform(
                    longArrayOf(0, 20, 50, 20),  // 震动间隔
                    -1 // 只震动一次
                )
                // 触发震动
                vibrator!!.vibrate(effect)
                // A progress of 0 or 1 counts as stop, and the thumb shows MAX only when progress
                // equals the max field.
                if (progress <= 1) {
                    binding.seekBarSx.setThumbText("停")
                } else if (progress == max) {
                    binding.seekBarSx.setThumbText("MAX")
                } else {
                    binding.seekBarSx.setThumbText(sxBaseV.toString())
                }

                // Stop levels send the pause command and build no level command.
                if (sxBaseV <= 1) {
                    BLEConnect.getInstance().sendConnectCommand(BLEConnect.getInstance().pauseCommand)
                    return
                }
                // Example for 0901: progress 10 gives 12 + 10*0.66 = 18.6, which truncates to 18,
                // or "12" in hex, so the command is "09011205"; progress 2 gives 13, "d", padded
                // to "0d".
                val vv =min + sxBaseV * step
                val ss = Integer.toHexString(vv.toInt())
                // This local string hides the step field only from here on; the line above still
                // uses the numeric field.
                val step=if (ss.length==1){
                    "0$ss"
                }else{
                    ss
                }
                val command="${requireArguments().getString("deviceNo")}${step}05"
                BLEConnect.getInstance().sendConnectCommand(command)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // 设置 SeekBar 手动更新
        binding.seekBarUpdateSx.setThumbText("停")
        binding.seekBarUpdateSx.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Mirrors the first slider's listener but clears that slider instead and uses a
                // different level formula.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    binding.seekBarSx.setThumbText("停")
                    binding.seekBarSx.progress = 0
                    sxBaseV = 0
                    // seekBar 变化后 清空 diy 档位  diyModeList
                    currentBgColor = R.color.white
                    binding.aiModeName.text=""
                    binding.clearBtn.visibility = View.GONE
                    diyModelist.clear()
                    stopPolling()

                    sxUpdateBaseV = progress
                    // 创建震动效果
                    val effect = VibrationEffect.createWaveform(
                        longArrayOf(0, 20, 50, 20),  // 震动间隔
                        -1 // 只震动一次
                    )
                    // 触发震动
                    vibrator!!.vibrate(effect)
                    if (progress <= 1) {
                        binding.seekBarUpdateSx.setThumbText("停")
                    } else if (progress == max) {
                        binding.seekBarUpdateSx.setThumbText("MAX")
                    } else {
                        binding.seekBarUpdateSx.setThumbText(sxUpdateBaseV.toString())
                    }

                    if (sxUpdateBaseV <= 1) {
                        BLEConnect.getInstance().sendConnectCommand(BLEConnect.getInstance().pauseCommand)
                        return
                    }

                    // The base is max, not min, and the factor is a fixed 0.66 for every device;
                    // for 0901, progress 10 gives 45 + 6.6 = 51.6, then 51, then "33", then
                    // "09013305".
                    val vv = max + (sxUpdateBaseV  * 0.66)
                    val ss = Integer.toHexString(vv.toInt())
                    val step=if (ss.length==1){
                        "0$ss"
                    }else{
                        ss
                    }
                    val command="${requireArguments().getString("deviceNo")}${step}05"
                    BLEConnect.getInstance().sendConnectCommand(command)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
    }

    /**
     * Does nothing when no Handler exists, so it can be called at any time; otherwise it removes
     * the pending run and nulls both fields, which startPolling relies on.
     */
    private fun stopPolling() {
        // 停止定时任务
        handler?.let {
            it.removeCallbacks(runnable!!)
            handler = null
            runnable = null
        }
    }

    /**
     * Opens a sheet that asks for a remote code and opens RemoteMsgActivity with remoteType 2.
     */
    fun joinRemote() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.remote_join_layout)
        bottomSheetDialog.behavior.isFitToContents = true
        val etRemotePwd = bottomSheetDialog.findViewById<TextView>(R.id.et_remote_pwd)!!
        val cancelButton = bottomSheetDialog.findViewById<TextView>(R.id.cancel_button)
        cancelButton!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        val agreeButton = bottomSheetDialog.findViewById<TextView>(R.id.agree_button)
        agreeButton!!.setOnClickListener {
            // An empty code shows a toast and keeps the sheet open; only a non-empty code
            // dismisses it and starts the activity.
            if (TextUtils.isEmpty(etRemotePwd.text.toString())) {
                // 远程码不能为空弹窗
                CustomToast.show(requireContext(), "远程码不能为空")
                return@setOnClickListener
            }
            bottomSheetDialog.dismiss()
            // 进入远程页面

            val intent: Intent?
            intent = Intent(requireContext(), RemoteMsgActivity::class.java)
            intent.putExtra("remoteCode", etRemotePwd.text.toString())
            intent.putExtra("remoteType", 2)
            intent.putExtra("productNo", requireArguments().getString("productNo"))
            intent.putExtra("deviceNo", requireArguments().getString("deviceNo"))
            intent.putExtra("pauseCommand", requireArguments().getString("pauseCommand"))
            startActivity(intent)

        }
        bottomSheetDialog.show()
    }

    /**
     * Calling stopPolling first makes sure only one repeating Runnable ever exists, even when
     * called many times in a row.
     */
    fun startPolling() {
        stopPolling()
        handler = Handler(Looper.getMainLooper())
        runnable = object : Runnable {
            override fun run() {
                // Every stored command is sent back to back on each pass, in the order it was
                // added.
                for (item in diyModelist) {
                    BLEConnect.getInstance().sendConnectCommand(item.command)
                }
                // Reposting through the handler field means that once stopPolling nulls it, the
                // next pass does not reschedule.
                handler?.postDelayed(this, 1500)
            }
        }
        // The first pass runs on the next main-loop turn, not after a delay.
        handler!!.post(runnable!!) // 立即开始
    }

    /**
     * Reuses the remote-code sheet layout with a new title, hint and input limit to ask for a name
     * for the current sequence.
     */
    fun saveDiyDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.remote_join_layout)
        bottomSheetDialog.behavior.isFitToContents = true
        val etRemotePwd = bottomSheetDialog.findViewById<TextView>(R.id.et_remote_pwd)!!

        etRemotePwd.apply {
            hint = "请输入名称（最多12个字符）"
            // 设置最大长度
            filters = arrayOf(InputFilter.LengthFilter(12))
            // 0x00000001 is InputType.TYPE_CLASS_TEXT, which replaces whatever input type the
            // layout set for the remote-code field.
            inputType = 0x00000001 // 普通文本输入
        }

        val cancelButton = bottomSheetDialog.findViewById<TextView>(R.id.cancel_button)
        cancelButton!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        val agreeButton = bottomSheetDialog.findViewById<TextView>(R.id.agree_button)!!
        var titleText = bottomSheetDialog.findViewById<TextView>(R.id.title_text)!!
        var titleDes = bottomSheetDialog.findViewById<TextView>(R.id.title_des)!!
        titleText.text = "收藏自定义模式"
        titleDes.text= "收藏自己觉得好玩，有感觉的自定义模式"
        agreeButton.setOnClickListener {

            // A name made only of spaces is rejected here.
            if (TextUtils.isEmpty(etRemotePwd.text.toString().trim())) {
                // 远程码不能为空弹窗
                CustomToast.show(requireContext(), "远程码不能为空")
                return@setOnClickListener
            }
            // The name is trimmed before the empty check.
            val name = etRemotePwd.text.toString().trim()
            // 名称
            // 收藏
            saveDiy(name.toString())
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Wraps diyModelist in CommandInfo, then ControlModel with the name and productNo, then Mode,
     * and posts it to the edit endpoint.
     */
    private fun saveDiy(modelName:String){
        val commandInfo=CommandInfo(diyModelist)
        val controlModel=ControlModel(commandInfo,modelName,"","","",requireArguments().getString("productNo")!!)
        val mode=Mode(controlModel)
        // The Response object is built first and then handed to Req.post inside let.
        object : Response<BaseResult>(requireContext()) {
            override fun success(t: BaseResult) {
                Toast.makeText(requireContext(), "收藏成功", Toast.LENGTH_SHORT).show()
                // Other subscribers are told through EventBus after a successful save, with the
                // value 1.
                EventBus.getDefault().post(DiyEventMessage(1))
            }

            // Uses Gson's TypeToken to give the BaseResult type that success expects.
            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {

                }.type
            }
        }.let {
            Req.post("/moneu/android/product/controlModel/edit", mode, it)
        }
    }

}

/*
 * Shows one control mode as a page: its name, usage count, type tag and favourite star, a spinning
 * record with a swinging needle that plays the mode's music, a sound-wave view built from the
 * mode's command strengths, and a mm:ss stopwatch. newInstance stores the Model and a pause
 * command in the arguments, and onViewCreated, startState, togglePlay and onMessageEvent read them
 * back. startState and retState are the paired switches: one starts the stopwatch, wave and looped
 * Bluetooth commands, the other stops the stopwatch and wave. Hiding the page releases the player
 * and resets it, and showing it again rebuilds the player and starts it.
 */
package com.ixvatra.moneu.ui

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Model
import com.ixvatra.moneu.data.ModeCollectStatus
import com.ixvatra.moneu.databinding.ModePageViewBinding
import com.ixvatra.moneu.event.ModeMessage
import com.ixvatra.moneu.utils.BLEConnect
import me.xfans.lib.voicewaveview.WaveMode
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

class ModePageFragment : SupportFragment() {
    /**
     * Stopwatch value in milliseconds, raised by 10 on each tick; nothing shown resets it, so a
     * restart continues from the last value.
     */
    private var timeInMillis = 0L
    private var isStart = false

    /**
     * Set in downTime at the end of onViewCreated; retState, onDestroy and onHiddenChanged use it,
     * so they need onViewCreated to have run first.
     */
    private lateinit var handler: Handler
    private lateinit var runnable: Runnable
    lateinit var binding: ModePageViewBinding

    /**
     * Starts from the model and is then replaced by each collect response.
     */
    var isCollect = false

    private var musicUrl = ""
    private var musicBgUrl = ""

    private lateinit var mMusicAnimator: ObjectAnimator
    private lateinit var mNeedleAnimator: ObjectAnimator

    /**
     * Nullable because onHiddenChanged releases and clears it, then builds a new one when the page
     * is shown again.
     */
    private var player: ExoPlayer? = null

    companion object {
        @JvmStatic
        fun newInstance(
            model: Model,
            pauseCommand: String
        ): ModePageFragment {
            // The Model goes in through putSerializable, so it must be Serializable to be stored
            // and read back by the same keys.
            val fragment = ModePageFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("model_data", model)
                putString("pauseCommand", pauseCommand)
            }
            return fragment
        }
    }

    private fun collect(modelNo: String) {
        // The server's answer decides the star: success copies the returned collect flag into
        // isCollect and picks the icon from it, with no local toggling beforehand.
        Req.post(
            "/moneu/android/product/controlModel/collect",
            ModelCollectReq(modelNo),
            object : Response<ModeCollectStatus>(requireContext()) {
                override fun success(t: ModeCollectStatus) {
                    isCollect = t.data.collect
                    if (isCollect) {
                        binding.shoucBtn.setImageResource(R.mipmap.icon_star_do)
                    } else {
                        binding.shoucBtn.setImageResource(R.mipmap.icon_star_undo)
                    }
                }

                override fun getType(): Type {
                    return object : TypeToken<ModeCollectStatus>() {}.type
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ModePageViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * isOpen is a shared box held by the click listener, so the open or closed state lasts across
     * clicks; opening swings the needle, spins the disc and plays musicUrl, and closing reverses
     * both and stops the player.
     */
    private fun toggleMusic(isOpen: Ref.BooleanRef) {
        if (!isOpen.element) {
            mNeedleAnimator.start()
            isOpen.element = true
            // 开始播放前判断当前动画是否是暂停状态，如果是则继续播放
            if (!mMusicAnimator.isRunning) {
                mMusicAnimator.start()
            } else {
                mMusicAnimator.resume()
            }
            // The media item is set again on every open, so playback starts from the beginning
            // rather than resuming.
            val mediaItem = MediaItem.fromUri(Uri.parse(musicUrl))
            player!!.setMediaItem(mediaItem)
            player!!.prepare()
            player!!.playWhenReady = true
        } else {
            mNeedleAnimator.reverse()
            // 暂停动画
            mMusicAnimator.pause()
            isOpen.element = false
            binding.musicOpenBtn.setImageResource(R.mipmap.icon_music_close)
            player!!.stop()
        }
    }

    /**
     * 判断是否播放
     */
    private fun togglePlay(view: View) {
        // isStart chooses the branch; starting also sets the activity-wide auto-play flag, and
        // stopping sends this mode's pause command over Bluetooth.
        if (!isStart) {
            startState()
            ModeActivity.isAutoPlay = true
        } else {
            retState()
            BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
        }
    }

    /**
     * 收藏
     */
    private fun onCollectClick(view: View, model: Model) {
        collect(model.modelNo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player is built before the click listeners are attached, because toggleMusic uses it
        // with a non-null assertion.
        player = ExoPlayer.Builder(requireContext()).build()

        //黑胶唱片动画
        initYpan()
        //唱针动画
        initNeedle()
        //旋转动画
        initObjectAnimator()
        //音乐播放
        val isOpen = Ref.BooleanRef()
        // The animators are built first, because toggleMusic needs them by the time the button can
        // be clicked.
        binding.musicOpenBtn.setOnClickListener {
            toggleMusic(isOpen)
        }

        // The cast requires the argument set by newInstance; if it is missing, the cast fails.
        val model = requireArguments().getSerializable("model_data") as Model

        binding.aiModeName.text = model.modelName
        isCollect = model.collect
        musicUrl = model.musicUrl
        musicBgUrl = model.musicBgUrl

        binding.playNum.text = "${model.usage}人在玩"
        binding.playNum.setCompoundDrawablesWithIntrinsicBounds(
            requireContext().getDrawable(R.mipmap.icon_mode_redu)!!,
            null,
            null, null
        )
        binding.modeType.text = "@${model.modelTypeDesc}"

        Glide.with(this).load(musicBgUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(binding.musicBg)

        if (model.collect) {
            binding.shoucBtn.setImageResource(R.mipmap.icon_star_do)
        } else {
            binding.shoucBtn.setImageResource(R.mipmap.icon_star_undo)
        }

        binding.shoucBtn.setOnClickListener { onCollectClick(it, model) }

        //音波动画
        with(binding.voiceWaveView01) {
            // The list is cleared first so bodies from an earlier view are not kept alongside the
            // new 25.
            bodyWaveList.clear()
            //设置运动模式
            waveMode = WaveMode.LEFT_RIGHT
            //线条间隔
            lineSpace = 5f
            //动画时长
            duration = 1000L
            //每条线的宽度
            lineWidth = 6f
        }


        // 初始化指令数据
        val strengthList = model.commandInfo.controlModelCommands.map { it.strength }
        // 循环补充强度数组（保证25个数据）
        val strengths = IntArray(25) { strengthList[it % strengthList.size] }
        // The strengths repeat cyclically to fill 25 bars, so commands of 10, 20, 30 give 10, 20,
        // 30, 10, 20, …, and at least one command is needed for the modulo.
        for (i in 0 until 25) {
            binding.voiceWaveView01.addBody(strengths[i])
        }

        binding.bofangBtn.setOnClickListener { view -> togglePlay(view) }

        // This only prepares the tick; it is not posted until startState runs.
        downTime()
    }

    private fun downTime() {
        // The handler is bound to the calling thread's looper, which is the main thread here, so
        // each tick can update the text view directly.
        val myLooper = Looper.myLooper()
        handler = Handler(myLooper!!)
        runnable = object : Runnable {
            @SuppressLint("DefaultLocale")
            override fun run() {
                // 每次增加10毫秒
                timeInMillis += 10

                // 计算分钟、秒、毫秒的显示
                val minutes = (timeInMillis / 60000) % 60
                // For example, 125,340 ms gives minutes 2 and seconds 5, shown as 02:05; minutes
                // wrap after 59.
                val seconds = (timeInMillis / 1000) % 60
                val milliseconds = timeInMillis % 1000

                // 格式化显示时间
                val timeString = String.format("%02d:%02d", minutes, seconds)
                binding.miaobiaoTxt.text = timeString


                // 每10毫秒执行一次
                handler.postDelayed(this, 10)
            }
        }
    }

    /**
     * 初始化唱针
     */
    private fun initNeedle() {
        // The needle is rotated about a pivot placed near its top-left corner, at 43/1080 of the
        // bitmap width.
        val imageBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_needle)
        val bitmap = Bitmap.createScaledBitmap(
            imageBitmap,
            imageBitmap.width,
            imageBitmap.height,
            false
        ) // 设置图片大小

        /*因为图片原因这里设置了一下中心点,这样播放动画时 会绕着唱针指定的点旋转。
          第一个参数x为 图片宽度乘上唱针吧宽度占原图比例。
          第二个参数y为 图片宽度乘上唱针吧上端占原图比例。*/
        val pivotX = imageBitmap.width * (43f / 1080)
        // For example, a bitmap 540 pixels wide puts the pivot at 21.5, 21.5.
        val pivotY = imageBitmap.width * (43f / 1080)
        binding.musicXz.pivotX = pivotX
        binding.musicXz.pivotY = pivotY
        binding.musicXz.rotation = 0f
        binding.musicXz.setImageBitmap(bitmap)
    }

    /**
     * 初始化唱针旋转动画
     */
    private fun initObjectAnimator() {
        //使用属性动画，让唱针默认角度为0
        //系统会自动为我们在0.0和30之间生成一个递增的值
        mNeedleAnimator = ObjectAnimator.ofFloat(binding.musicXz, View.ROTATION, 0f, 30f)
        // This swings the needle 30 degrees in half a second; reverse brings it back to 0 over the
        // same time.
        mNeedleAnimator.duration = 500
        mNeedleAnimator.interpolator = LinearInterpolator() //线性，匀速旋转
    }

    /**
     * 初始化黑胶唱片动画
     */
    private fun initYpan() {
        //旋转动画
        mMusicAnimator = ObjectAnimator.ofFloat(binding.musicBg, "rotation", 0f, 360f)
        // One turn takes ten seconds, and a repeat count of -1 means ValueAnimator.INFINITE, so
        // the disc spins until it is paused.
        mMusicAnimator.duration = 10000
        //匀速
        mMusicAnimator.interpolator = LinearInterpolator()
        //播放次数
        mMusicAnimator.repeatCount = -1
        //播放模式:重新开始
        mMusicAnimator.repeatMode = ValueAnimator.RESTART
    }

    /**
     * 重置状态
     */
    fun retState() {
        // retState sends no Bluetooth command itself; togglePlay and onMessageEvent send the pause
        // command after calling it.
        binding.bofangBtn.setImageResource(R.mipmap.icon_mode_pause)
        isStart = false
        handler.removeCallbacks(runnable)
        binding.voiceWaveView01.stop()
    }

    /**
     * 开始状态
     */
    fun startState() {
        // The first tick is posted 10 ms later, and the whole command list is sent for looped
        // playback.
        val model = requireArguments().getSerializable("model_data") as Model
        binding.bofangBtn.setImageResource(R.mipmap.icon_mode_start)
        isStart = true
        handler.postDelayed(runnable, 10)
        BLEConnect.getInstance().sendConnectLooperCommand(model.commandInfo.controlModelCommands)
        binding.voiceWaveView01.start()
    }

    /**
     * 自定义估值器
     */
    class AngleEvaluator : TypeEvaluator<Float> {
        override fun evaluate(fraction: Float, startValue: Float, endValue: Float): Float {
            // This is plain linear interpolation: with fraction 0.5 between 0 and 30, it returns
            // 15.
            val angle = startValue + (endValue - startValue) * (fraction - 0)
            return angle
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with unregistration in onDetach, so events reach only an
        // attached fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus 接收事件处理方法
     */
    @Subscribe
    fun onMessageEvent(event: ModeMessage) {
        // Every message resets the page, and isStop adds the pause command in either branch.
        if(event.isAIPage) {
            retState()
            if(event.isStop) {
                BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
            }
        } else {
            retState()
            if(event.isStop) {
                BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending tick is removed, so it does not run after the view is gone.
        player?.release()
        handler.removeCallbacks(runnable)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the tick, drops the player and resets the state; showing the page again
        // rebuilds the player if needed and calls startState, so the stopwatch and Bluetooth
        // commands restart on their own.
        if (hidden) {
            handler.removeCallbacks(runnable)
            player?.release()
            player = null
            retState()
        } else {
            player = player ?: ExoPlayer.Builder(requireContext()).build()
            startState()
        }
    }

    /**
     * This is the request body sent by collect, and it carries only the mode number.
     */
    data class ModelCollectReq(
        val modelNo: String,
    )
}

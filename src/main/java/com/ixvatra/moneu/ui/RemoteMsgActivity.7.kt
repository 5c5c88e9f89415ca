package com.ixvatra.moneu.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.RemoteControlPolicy
import java.lang.reflect.Type
import kotlinx.coroutines.Job
import kotlin.math.max

class RemoteMsgActivity : BaseActivity() {

    lateinit var binding: ActivityRemoteMsgBinding
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    private var isRemoteModelViewVisible: Boolean = false
    private var currentProduct: Product? = null
    private var peerConnected: Boolean = false
    private var controlsPaused: Boolean = false
    private var pendingBaseCommand: PendingBaseCommand? = null
    var pendingSendJob: Job? = null
    private var controlProductNo: String = ""
    private var pairingSessionId: String = ""
    private var toAccId: String = ""

    /**
     * Pausing drops the queued command and cancels its send job before stopping the devices, so a
     * queued send cannot restart them after the stop.
     */
    private fun setControlsPaused(paused: Boolean) {
        controlsPaused = paused
        if (paused) {
            pendingBaseCommand = null
            pendingSendJob?.cancel()
            pendingSendJob = null
            BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
            // The peer is also told to stop, so both ends halt, not just the local devices.
            sendStopCommandsToPeer()
            if (isRemoteModelViewVisible) hideRemoteModelView()
        }
        // Runs on both pause and resume so the status row and the enabled state of the controls
        // follow the flag.
        updateRemoteStatus()
    }

    // Without a bound peer, only the agreement for the current pairing session is accepted.
    private fun shouldAcceptIncoming(incomingMessage: IMMessage): Boolean {
        if (toAccId.isNotEmpty()) {
            return incomingMessage.fromAccount == toAccId
        }
        if (incomingMessage.msgType != MsgTypeEnum.text) return false
        // With no pairing session open, nothing from an unbound sender gets through.
        if (pairingSessionId.isEmpty()) return false

        // Malformed or non-JSON text becomes null and is rejected instead of throwing.
        val payload = runCatching {
            Gson().fromJson(incomingMessage.content, Message::class.java)
        }.getOrNull()
        return payload != null && payload.msgType == "REMOTE_REQUEST_AGREE" &&
            payload.remote.remoteSessionId == pairingSessionId
    }

    private fun showRemoteCenterDialog(
        title: String,
        message: String,
        destructiveConfirm: Boolean = false,
        onConfirm: () -> Unit
    ) {
        val view = LayoutInflater
            .from(this@RemoteMsgActivity)
            .inflate(R.layout.dialog_initiated_remote, null)
        val dialog = AlertDialog.Builder(this@RemoteMsgActivity, R.style.AdDialogStyle)
            .setView(view)
            .create()
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = message
        val cancelButton: TextView = view.findViewById(R.id.cancel_button)
        val confirmButton: TextView = view.findViewById(R.id.confirm_button)
        confirmButton.setBackgroundResource(
            if (destructiveConfirm) R.drawable.remote_dialog_destructive_button_bg
            else R.drawable.points_primary_button_bg
        )

        cancelButton.setOnClickListener { dialog.dismiss() }
        confirmButton.setOnClickListener {
            // Dismissed before the callback runs, so the callback can open another dialog.
            dialog.dismiss()
            onConfirm()
        }
        dialog.show()
        // The window is sized after show() so the width is applied to the live window. It is the
        // screen width minus 64dp (32dp per side): a 1080px screen at density 3 gives 1080 - 192 =
        // 888px.
        dialog.window?.apply {
            setDimAmount(0.36f)
            val dm = resources.displayMetrics
            val horizontalMargin = (64 * dm.density).toInt()
            setLayout(dm.widthPixels - horizontalMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun showRemoteConfirmDialog() {
        showRemoteCenterDialog(
            getString(R.string.remote_control_prompt_title),
            getString(R.string.remote_already_opened_recreate_text)
        ) {
            launchRemote(1)
        }
    }

    private fun terminateRemoteSession(
        remoteSessionId: String,
        completion: () -> Unit = {}
    ) {
        // The completion runs on success and on failure alike, so the caller goes on whatever the
        // server returns.
        Req.post(
            "/moneu/android/remote/terminate",
            RemoteActivity.Terminate(remoteSessionId),
            object : Response<BaseResult>(this@RemoteMsgActivity) {
                override fun success(t: BaseResult) {
                    completion()
                }

                override fun fail(msg: String) {
                    completion()
                }

                override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
            }
        )
    }

    private fun updateControlPanelIcon(active: Boolean) {
        binding.callAiBtn.setImageResource(R.drawable.remote_chat_control_panel)
        val tintColor = getColor(
            if (active) R.color.points_title
            else R.color.app_brand_primary
        )
        binding.callAiBtn.setColorFilter(tintColor)
    }

    /**
     * Sizes the input bar to between one and five text rows and never below 52dp. With an 18dp
     * line and 8dp padding, three lines give 8 + 54 = 62dp, kept within 44..98dp, plus 8dp = 70dp.
     * One line gives 26dp, raised to 44dp, plus 8dp = 52dp.
     */
    fun updateRemoteInputViewHeight() {
        val input: EditText = binding.msgContentEt
        val minHeight = dpToPx(52)
        val maxVisibleRows = 5
        val singleLineHeight = dpToPx(44)
        val lineHeight = input.lineHeight.takeIf { it > 0 } ?: dpToPx(18)
        val verticalPadding = input.paddingTop + input.paddingBottom
        val singleLineInputHeight = singleLineHeight
        val multiLineInputHeight = verticalPadding + lineHeight * maxVisibleRows
        // lineCount is held to at least 1 so empty text still gets one row of height.
        val inputHeight = verticalPadding +
            input.lineCount.coerceIn(1, maxVisibleRows) * lineHeight
        val targetHeight = max(minHeight, inputHeight.coerceIn(singleLineInputHeight, multiLineInputHeight) + dpToPx(8))

        binding.msgContentEt.apply {
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            isVerticalScrollBarEnabled = true
        }

        // These three views share the same height. Each one's params are written only when the
        // height changes, so repeated calls don't request new layouts.
        val inputViewParams = binding.inputView.layoutParams
        if (inputViewParams.height != targetHeight) {
            inputViewParams.height = targetHeight
            binding.inputView.layoutParams = inputViewParams
        }
        val inputTextViewParams = binding.inputTextView.layoutParams
        if (inputTextViewParams.height != targetHeight) {
            inputTextViewParams.height = targetHeight
            binding.inputTextView.layoutParams = inputTextViewParams
        }
        val blurViewParams = binding.remoteInputBlurView.layoutParams
        if (blurViewParams.height != targetHeight) {
            blurViewParams.height = targetHeight
            binding.remoteInputBlurView.layoutParams = blurViewParams
        }
    }

    private fun updateRemoteStatus() {
        val hasControlProduct = controlProductNo.isNotEmpty()
        val kind = RemoteControlPolicy.statusKind(peerConnected, controlsPaused, hasControlProduct)
        // Falls back to a placeholder string when no product is set or its name is empty, and
        // likewise for the local device below.
        val remoteProductName = currentProduct?.productName?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.remote_status_not_connected)
        val localProductName = DeviceManager.getInstance(this)
            .getDeviceByProductNo(controlProductNo)
            ?.productName
            ?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.remote_status_connected)
        when (kind) {
            RemoteControlPolicy.StatusKind.CHAT_AVAILABLE -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_chat_title)
                binding.remoteStatusDetail.setText(R.string.remote_status_chat_only_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_success_fg))
                binding.remoteStatusAction.visibility = View.GONE
            }

            RemoteControlPolicy.StatusKind.PAUSED -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_control_paused)
                binding.remoteStatusDetail.setText(R.string.remote_status_control_paused_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_warning_fg))
                binding.remoteStatusAction.setText(R.string.remote_status_resume)
                binding.remoteStatusAction.visibility = View.VISIBLE
            }

            RemoteControlPolicy.StatusKind.TARGET_DISCONNECTED -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_chat_title)
                binding.remoteStatusDetail.setText(R.string.remote_status_peer_device_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_warning_fg))
                binding.remoteStatusAction.visibility = View.GONE
            }

            RemoteControlPolicy.StatusKind.ACTIVE -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_control_ready)
                binding.remoteStatusDetail.text = getString(
                    R.string.remote_status_devices,
                    localProductName,
                    remoteProductName
                )
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_success_fg))
                binding.remoteStatusAction.setText(R.string.remote_status_stop_all)
                binding.remoteStatusAction.visibility = View.VISIBLE
            }
        }
        // The controls are enabled or disabled after the status kind is applied, so pausing greys
        // out the panel button, the model view, both sliders and the recommendation lists
        // together.
        val controlsEnabled = remoteControlsEnabled()
        binding.callAiBtn.isEnabled = controlsEnabled
        binding.callAiBtn.alpha = if (controlsEnabled) 1f else 0.45f
        binding.remoteModelView.isEnabled = controlsEnabled
        binding.remoteModelView.alpha = if (controlsEnabled) 1f else 0.45f
        binding.bsControlMsg.remoteSliderF1.isEnabled = controlsEnabled
        binding.bsControlMsg.remoteSliderF2.isEnabled = controlsEnabled
        recommendAdapter2?.setInteractionEnabled(controlsEnabled)
        recommendAdapter3?.setInteractionEnabled(controlsEnabled)
        // The model view is closed when controls become disabled, so it cannot stay open in an
        // unusable state.
        if (!controlsEnabled && isRemoteModelViewVisible) hideRemoteModelView()
    }

}

package com.ixvatra.moneu.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.WebSocketManager
import com.ixvatra.moneu.data.SseResponse
import com.ixvatra.moneu.databinding.ActivityMimiRemoteBinding
import com.ixvatra.moneu.databinding.DialogInitiatedRemoteBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil

/**
 * Anonymous "secret" match: the user picks whom to meet (all, women or men), the server pairs two
 * waiting users over the app's WebSocket channel, both confirm, and the pair continues in a secret
 * remote-control chat (RemoteMsgActivity) with the peer's IM account.
 *
 * Channel frames: this screen sends RemoteMsgActivity.MsgSktReq(packType, data); the server answers
 * with SseResponse frames. 21 = match (request {gender, filter}; answer ImData of the peer),
 * 22 = cancel (answer: acknowledged), 23 = confirm (request {sessionId}; answer: the other side
 * confirmed), 24 = the match fell through before both confirmed.
 */
class MimiRemoteActivity : BaseActivity() {

    /** The peer the server matched: its IM account, the match's session id and its gender. */
    data class ImData(
        val accId: String = "",
        val sessionId: String = "",
        val gender: String = ""
    )

    private enum class MatchState { IDLE, MATCHING, MATCHED, CONFIRMED, ENTERING }

    internal lateinit var binding: ActivityMimiRemoteBinding
    private var socket: WebSocketManager? = null
    private val handler = Handler(Looper.getMainLooper())
    private var state = MatchState.IDLE
    private var filterIndex = 0
    private var matched: ImData? = null
    private var peerConfirmed = false
    /** A request waiting for the channel to open; sent from the state listener. */
    private var pendingRequest: RemoteMsgActivity.MsgSktReq? = null
    private var confirmSheet: BottomSheetDialog? = null
    private var orbitAnimator: ObjectAnimator? = null

    private val matchTimeout = Runnable {
        if (state == MatchState.MATCHING) {
            send(PACK_CANCEL, "{}")
            showIdle(getString(R.string.localized_match_timeout_restart))
        }
    }

    private val confirmTimeout = Runnable {
        when (state) {
            // This side confirmed but the other did not: look for someone else.
            MatchState.CONFIRMED -> {
                dismissConfirmSheet()
                matched = null
                peerConfirmed = false
                startMatching(getString(R.string.localized_peer_confirm_timeout_rematching))
            }
            MatchState.MATCHED -> {
                dismissConfirmSheet()
                send(PACK_CANCEL, "{}")
                showIdle(getString(R.string.localized_confirm_timeout_restart_match))
            }
            else -> Unit
        }
    }

    companion object {
        private const val TAG = "MimiRemoteActivity"
        const val PACK_MATCH = 21
        const val PACK_CANCEL = 22
        const val PACK_CONFIRM = 23
        const val PACK_MATCH_FAILED = 24
        private const val MATCH_TIMEOUT_MS = 60_000L
        private const val CONFIRM_TIMEOUT_MS = 20_000L

        /** Whom to meet, in the order a tap on the gender chip cycles through. */
        private val FILTERS = listOf("all", "female", "male")
        private val FILTER_NAMES = listOf(R.string.mimi_filter_all, R.string.mimi_filter_female_only, R.string.mimi_filter_male_only)

        @JvmStatic
        fun onGenderClick(activity: MimiRemoteActivity, view: View) {
            // The filter is part of a running request, so it changes only while idle.
            if (activity.state != MatchState.IDLE) return
            activity.filterIndex = (activity.filterIndex + 1) % FILTERS.size
            activity.binding.choiceGenderTv.setText(FILTER_NAMES[activity.filterIndex])
        }

        @JvmStatic
        fun onMatchButtonClick(activity: MimiRemoteActivity, view: View) {
            if (activity.state == MatchState.IDLE) {
                activity.startMatching(activity.getString(R.string.localized_matching))
            } else {
                // Matching, or matched but not yet in the chat: the button cancels.
                activity.dismissConfirmSheet()
                activity.send(PACK_CANCEL, "{}")
                activity.showIdle(activity.getString(R.string.localized_match_cancelled))
            }
        }

        @JvmStatic
        fun onConfirmButtonClick(activity: MimiRemoteActivity, view: View) {
            val peer = activity.matched ?: return
            if (activity.state != MatchState.MATCHED) return
            if (!activity.send(PACK_CONFIRM, Gson().toJson(mapOf("sessionId" to peer.sessionId)))) {
                activity.dismissConfirmSheet()
                activity.showIdle(activity.getString(R.string.localized_confirm_match_exception))
                return
            }
            activity.dismissConfirmSheet()
            activity.state = MatchState.CONFIRMED
            if (activity.peerConfirmed) {
                activity.enterChat(peer)
            } else {
                activity.binding.matchStatus.setText(R.string.localized_match_established_wait_confirm)
            }
        }

        @JvmStatic
        fun onBackClick(activity: MimiRemoteActivity, view: View) {
            if (activity.state != MatchState.IDLE && activity.state != MatchState.ENTERING) {
                activity.send(PACK_CANCEL, "{}")
            }
            activity.finish()
        }

        /** The server dropped this side from the queue; a page already idle keeps what it says (a timeout). */
        @JvmStatic
        fun applyCancelAck(activity: MimiRemoteActivity) {
            if (activity.state == MatchState.ENTERING || activity.state == MatchState.IDLE) return
            activity.showIdle(activity.getString(R.string.localized_match_cancelled))
        }

        @JvmStatic
        fun applyOtherConfirmed(activity: MimiRemoteActivity) {
            activity.peerConfirmed = true
            val peer = activity.matched ?: return
            when (activity.state) {
                MatchState.CONFIRMED -> activity.enterChat(peer)
                MatchState.MATCHED -> activity.binding.matchStatus.setText(R.string.localized_match_success_confirm_connection)
                else -> Unit
            }
        }

        /** A match: remember the peer and ask the user to confirm. */
        @JvmStatic
        fun handleImData(activity: MimiRemoteActivity, imData: ImData) {
            if (activity.state != MatchState.MATCHING || imData.accId.isEmpty()) return
            activity.handler.removeCallbacks(activity.matchTimeout)
            activity.matched = imData
            activity.peerConfirmed = false
            activity.state = MatchState.MATCHED
            activity.stopOrbit()
            activity.binding.matchStatus.setText(R.string.localized_match_success_confirm_connection)
            activity.binding.matchButton.setText(R.string.localized_cancel_matching)
            activity.handler.postDelayed(activity.confirmTimeout, CONFIRM_TIMEOUT_MS)
            activity.showConfirmSheet()
        }

        /** One frame from the channel, as text. Frames of other kinds (chat pushes) are not for this screen. */
        @JvmStatic
        fun handleText(activity: MimiRemoteActivity, text: String) {
            val frame = runCatching { Gson().fromJson(text, SseResponse::class.java) }.getOrNull() ?: return
            when (frame.packType) {
                PACK_MATCH -> runCatching { Gson().fromJson(frame.data, ImData::class.java) }.getOrNull()
                    ?.let { handleImData(activity, it) }
                PACK_CANCEL -> applyCancelAck(activity)
                PACK_CONFIRM -> applyOtherConfirmed(activity)
                PACK_MATCH_FAILED -> if (activity.state == MatchState.MATCHED || activity.state == MatchState.CONFIRMED) {
                    activity.dismissConfirmSheet()
                    activity.showIdle(activity.getString(R.string.localized_confirm_failed_restart_match))
                }
            }
        }

        /** Lays the confirm sheet open over the page with its own rounded card. */
        @JvmStatic
        fun onConfirmDialogShow(sheet: BottomSheetDialog, dialogInterface: DialogInterface) {
            val bottomSheet = sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMimiRemoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleTv.setText(R.string.remote_secret_tag)
        binding.choiceGenderTv.setText(FILTER_NAMES[filterIndex])
        binding.choiceGenderTv.setOnClickListener(MimiRemoteClickListener(this, 0))
        binding.matchButton.setOnClickListener(MimiRemoteClickListener(this, 1))
        binding.backBtn.setOnClickListener(MimiRemoteClickListener(this, 3))
        showIdle(getString(R.string.localized_matching_status))
    }

    override fun onBackPressedSupport() {
        onBackClick(this, binding.backBtn)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        dismissConfirmSheet()
        stopOrbit()
        socket?.releaseResources()
        socket = null
        super.onDestroy()
    }

    private fun startMatching(status: String) {
        state = MatchState.MATCHING
        binding.matchStatus.text = status
        binding.matchButton.setText(R.string.localized_cancel_matching)
        startOrbit()
        val request = mapOf(
            "gender" to SharedPreferencesUtil.getInstance().getUserGender(),
            "filter" to FILTERS[filterIndex]
        )
        send(PACK_MATCH, Gson().toJson(request))
        handler.removeCallbacks(matchTimeout)
        handler.postDelayed(matchTimeout, MATCH_TIMEOUT_MS)
    }

    private fun showIdle(status: String) {
        handler.removeCallbacks(matchTimeout)
        handler.removeCallbacks(confirmTimeout)
        state = MatchState.IDLE
        matched = null
        peerConfirmed = false
        pendingRequest = null
        stopOrbit()
        binding.matchStatus.text = status
        binding.matchButton.setText(R.string.localized_start_matching)
    }

    private fun enterChat(peer: ImData) {
        handler.removeCallbacks(confirmTimeout)
        state = MatchState.ENTERING
        binding.matchStatus.setText(R.string.localized_match_success_enter_chat)
        // The conversation list marks this peer as a secret chat.
        SharedPreferencesUtil.getInstance().setSecretByImId(true, peer.accId)
        startActivity(Intent(this, RemoteMsgActivity::class.java).apply {
            putExtra("fromAccount", peer.accId)
            putExtra("isSecret", true)
            putExtra("fromPage", 1)
        })
        finish()
    }

    /**
     * Sends one request on the channel, opening it first when needed (the request then goes out
     * once it is open). False when the channel is down.
     */
    private fun send(packType: Int, data: String): Boolean {
        val request = RemoteMsgActivity.MsgSktReq(packType, data)
        val channel = socket ?: openChannel()
        return when (channel.getConnectionState()) {
            WebSocketManager.State.CONNECTED -> {
                channel.sendMessage(request)
                true
            }
            WebSocketManager.State.CONNECTING -> {
                // A cancel before the channel opened needs nothing sent: no match was asked for.
                pendingRequest = if (packType == PACK_CANCEL) null else request
                true
            }
            else -> {
                pendingRequest = if (packType == PACK_CANCEL) null else request
                channel.connect()
                packType == PACK_CANCEL || channel.getConnectionState() != WebSocketManager.State.ERROR
            }
        }
    }

    private fun openChannel(): WebSocketManager {
        val channel = WebSocketManager(applicationContext)
        // Both listeners are called on the channel's own threads.
        channel.setMessageListener { text -> runOnUiThread { if (!isDestroyed) handleText(this, text) } }
        channel.setStateListener { channelState ->
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                when (channelState) {
                    WebSocketManager.State.CONNECTED -> pendingRequest?.let {
                        pendingRequest = null
                        channel.sendMessage(it)
                    }
                    WebSocketManager.State.ERROR -> Log.w(TAG, "match channel error in state $state")
                    else -> Unit
                }
            }
        }
        socket = channel
        return channel
    }

    private fun showConfirmSheet() {
        dismissConfirmSheet()
        val sheetBinding = DialogInitiatedRemoteBinding.inflate(LayoutInflater.from(this))
        sheetBinding.tvTitle.setText(R.string.localized_match_success)
        sheetBinding.tvMessage.setText(R.string.localized_match_success_confirm_connection)
        val sheet = BottomSheetDialog(this)
        sheet.setContentView(sheetBinding.root)
        sheet.setCancelable(false)
        sheet.setOnShowListener { onConfirmDialogShow(sheet, it) }
        sheetBinding.confirmButton.setOnClickListener(MimiRemoteClickListener(this, 2))
        sheetBinding.cancelButton.setOnClickListener(MimiRemoteClickListener(this, 1))
        confirmSheet = sheet
        sheet.show()
    }

    private fun dismissConfirmSheet() {
        confirmSheet?.dismiss()
        confirmSheet = null
    }

    /** The avatars circle the planet while the server looks for someone. */
    private fun startOrbit() {
        if (orbitAnimator != null) return
        orbitAnimator = ObjectAnimator.ofFloat(binding.animationContainer, View.ROTATION, 0f, 360f).apply {
            duration = 6_000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopOrbit() {
        orbitAnimator?.cancel()
        orbitAnimator = null
        binding.animationContainer.rotation = 0f
    }
}

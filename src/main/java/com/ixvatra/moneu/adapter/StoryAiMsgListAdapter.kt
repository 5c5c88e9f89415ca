/*
 * Drives a RecyclerView of story chat rows: an optional summary header, text rows for role and
 * user messages, and scene cards for AI, audio and video dialogues. Every adapter position comes
 * from getDisplayMessages, which is the whole message list or only its last two entries, shifted
 * down by one when the header is visible. The newest role reply types out one character at a time
 * through a main-looper Handler, and textDisplayCompleteListener fires when that animated row
 * finishes. Scene playback state is supplied from outside through updateScenePlayback and
 * markSceneCompleted, kept per dialogueNo, and pushed to scene rows as a partial payload bind.
 * Taps on rows and options go to OnItemClick, and scene controls go to OnSceneAction.
 */
package com.ixvatra.moneu.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.ui.chat.ChatTextFormatter

import java.lang.ref.WeakReference

import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

/**
 * 剧本AI消息列表适配器
 */
class StoryAiMsgListAdapter(
    private var messages: MutableList<ChatRecord>,
    private var isRemote: Boolean = false,
    private var isNeedShowAvatar: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnLongClickListener, View.OnClickListener {

    /**
     * Receives taps from text rows and the header. onHeaderClick has an empty default, so
     * implementers that show no header can skip it; the other three must be implemented.
     */
    interface OnItemClick {
        fun handleOptionAClick(view: View, option: OperateOption?)
        fun handleOptionBClick(view: View, option: OperateOption)
        fun handleItemClick(view: View, chatRecord: ChatRecord?)
        fun handleLongItemClick(view: View, chatRecord: ChatRecord?)
        fun onHeaderClick(view: View) {}
    }

    /**
     * Scene cards only forward user intent with the bound Dialogue. The resulting playback state
     * comes back to the rows through updateScenePlayback, markSceneCompleted and
     * setSceneFullscreen.
     */
    interface OnSceneAction {
        fun onPlayPause(dialogue: Dialogue)
        fun onPrimaryAction(dialogue: Dialogue)
        /**
         * progress is a fraction: the seek bars run from 0 to 1000 and the value is divided by
         * 1000, so a thumb at 250 arrives as 0.25. resumePlayback is always false from the audio
         * bar; from the video bar it is whether the active player was playing when the drag began.
         */
        fun onSeek(dialogue: Dialogue, progress: Float, resumePlayback: Boolean)
        fun onVideoSeekStart(dialogue: Dialogue)
        fun onSkip(dialogue: Dialogue)
        fun onFullscreen(dialogue: Dialogue)
    }

    private var itemClickListener: OnItemClick? = null
    private var sceneActionListener: OnSceneAction? = null
    /**
     * When false, only the last two messages are shown; the full list is still kept in messages.
     */
    private var isShowAll = true
    private var headerData: String? = null
    private var isHeaderVisible = false
    /**
     * Adapter position, header offset included, of the one row allowed to run the typewriter; -1
     * means no row animates. The add methods set it, and completeTextDisplay resets it when that
     * row finishes.
     */
    private var lastAnimatedPosition = -1
    /**
     * Called once for the animated row when its text has fully appeared, with the record that
     * finished.
     */
    private var textDisplayCompleteListener: ((ChatRecord) -> Unit)? = null
    /**
     * Playback state per dialogueNo. A scene row with no entry binds a default
     * StoryScenePlaybackState, so a scene that was never played shows its idle state.
     */
    private val sceneStates = mutableMapOf<String, StoryScenePlaybackState>()
    /**
     * Only one scene is active at a time. Only the row whose dialogueNo matches gets
     * activeScenePlayer attached to its PlayerView.
     */
    private var activeSceneNo: String? = null
    private var activeScenePlayer: Player? = null
    /**
     * While true, the active row's PlayerView is detached from the player and its cover stays
     * hidden.
     */
    private var scenePlayerFullscreen = false

    companion object {
        private const val TAG = "AiMsgListAdapter"

        /**
         * Milliseconds between typed characters, so a 40-character reply takes about 5 seconds to
         * appear.
         */
        private const val TYPEWRITER_DELAY = 125L

        /**
         * TYPE_NORMAL and TYPE_BOTTOM_SPACING share one layout and differ only in bottom padding.
         * TYPE_SCENE rows use the scene card layout.
         */
        private const val TYPE_NORMAL = 0
        private const val TYPE_BOTTOM_SPACING = 1  // 最后一项（带额外间距）
        private const val TYPE_HEADER = 2         // 顶部摘要条目
        private const val TYPE_SCENE = 3

        /**
         * Added on top of the 6 dp base padding, so the last text row gets 36 dp at the bottom.
         */
        private const val BOTTOM_SPACING_DP = 30
        /**
         * Marks a refresh that only updates scene playback widgets and leaves listeners, images
         * and layout untouched.
         */
        private const val PAYLOAD_SCENE_PLAYBACK = "scene_playback"
    }

    fun setOnItemClick(onItemClick: OnItemClick?) {
        itemClickListener = onItemClick
    }

    fun setOnSceneAction(listener: OnSceneAction?) {
        sceneActionListener = listener
    }

    /**
     * Makes dialogueNo the active scene and stores its state. Both the old and the new active rows
     * are refreshed. For example, with "A" active, a call for "B" refreshes A, whose PlayerView
     * loses the player and shows its cover again, and then B, which gets the player.
     */
    fun updateScenePlayback(
        dialogueNo: String,
        player: Player?,
        state: StoryScenePlaybackState,
        fullscreen: Boolean = false
    ) {
        // Read before overwriting so the row that loses the player can still be found.
        val previousSceneNo = activeSceneNo
        activeSceneNo = dialogueNo
        activeScenePlayer = player
        scenePlayerFullscreen = fullscreen
        sceneStates[dialogueNo] = state
        // A repeated call for the same scene refreshes only that one row.
        if (previousSceneNo != null && previousSceneNo != dialogueNo) {
            notifySceneChanged(previousSceneNo)
        }
        notifySceneChanged(dialogueNo)
    }

    /**
     * Keeps the stored progress and playing flags through copy, or starts from a default state if
     * the scene has none. The active scene and the player are not changed.
     */
    fun markSceneCompleted(dialogueNo: String) {
        val current = sceneStates[dialogueNo] ?: StoryScenePlaybackState()
        sceneStates[dialogueNo] = current.copy(isCompleted = true)
        notifySceneChanged(dialogueNo)
    }

    /**
     * Only the active row is refreshed. Its updatePlaybackOnly detaches the player while
     * fullscreen is true and reattaches it when fullscreen is false.
     */
    fun setSceneFullscreen(fullscreen: Boolean) {
        scenePlayerFullscreen = fullscreen
        activeSceneNo?.let(::notifySceneChanged)
    }

    /**
     * A repeated value returns early and skips a full rebind. Resetting lastAnimatedPosition stops
     * a row from starting to type after the list changes shape.
     */
    fun setShowAll(showAll: Boolean) {
        if (isShowAll == showAll) return
        isShowAll = showAll
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Records are compared by identity (===), so only the exact target object gets the loading or
     * playing flag, and every other record is reset to false. A null target clears both flags on
     * all records. Only records whose flags actually changed are notified. A record hidden by the
     * last-two filter still has its flags changed but is not notified.
     */
    fun updateRoleVoiceState(
        targetRecord: ChatRecord?,
        isLoading: Boolean = false,
        isPlaying: Boolean = false
    ) {
        messages.forEachIndexed { index, record ->
            val currentIsLoading = targetRecord === record && isLoading
            val currentIsPlaying = targetRecord === record && isPlaying
            if (
                record.isTtsLoading != currentIsLoading ||
                record.isPlayVoice != currentIsPlaying
            ) {
                record.isTtsLoading = currentIsLoading
                record.isPlayVoice = currentIsPlaying
                // Flags live on the record, but the notify needs the adapter position, so the
                // display index is shifted past the header.
                val displayPosition = getDisplayMessages().indexOf(record)
                if (displayPosition >= 0) {
                    val adapterPosition = if (isHeaderVisible) displayPosition + 1 else displayPosition
                    notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * messages is the list object passed in, so clearing it empties the caller's list as well.
     * Header text and visibility are kept.
     */
    fun refresh() {
        messages.clear()
        sceneStates.clear()
        activeSceneNo = null
        activeScenePlayer = null
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    fun setOnTextDisplayComplete(listener: ((ChatRecord) -> Unit)?) {
        textDisplayCompleteListener = listener
    }

    /**
     * Every adapter position is derived from this list, not from messages. When the header is
     * visible, adapter position = display index + 1, so display index 0 sits at adapter position
     * 1. When isShowAll is false and there are more than two messages, the list holds only
     * the last two messages; otherwise the whole list is used.
     */
    private fun getDisplayMessages(): List<ChatRecord> {
        if (isShowAll) return messages.toList()
        if (messages.size <= 2) return messages.toList()
        return messages.takeLast(2)
    }

    /**
     * Finds the first message whose dialogue has this number. If that row is hidden by the
     * last-two filter, nothing is notified; the state stays in sceneStates and is read on the next
     * full bind.
     */
    private fun notifySceneChanged(dialogueNo: String?) {
        val messageIndex = messages.indexOfFirst { it.storyDialogue?.dialogueNo == dialogueNo }
        if (messageIndex < 0) return
        val displayPosition = getDisplayMessages().indexOf(messages[messageIndex])
        if (displayPosition < 0) return
        notifyItemChanged(if (isHeaderVisible) displayPosition + 1 else displayPosition, PAYLOAD_SCENE_PLAYBACK)
    }

    /**
     * Showing or hiding the header shifts every position by one, so both cases need a full
     * refresh. New text while the header stays hidden triggers no refresh and is shown once the
     * header becomes visible. Unchanged text on a visible header does nothing.
     */
    fun setHeaderData(data: String?, show: Boolean = true) {
        val wasVisible = isHeaderVisible
        val previousData = headerData
        headerData = data
        isHeaderVisible = show

        if (wasVisible != show || (show && data != previousData)) {
            notifyDataSetChanged()
        }
    }

    /**
     * The scene test runs before the last-row test, so a scene card at the end uses the scene
     * layout and gets no extra bottom spacing. A position past the list yields a null record and
     * falls to the index comparisons.
     */
    override fun getItemViewType(position: Int): Int {
        if (isHeaderVisible && position == 0) return TYPE_HEADER

        val adjustedPosition = if (isHeaderVisible) position - 1 else position
        val displayMessages = getDisplayMessages()
        val record = displayMessages.getOrNull(adjustedPosition)

        return when {
            record?.storyDialogue?.isSpecialScene == true -> TYPE_SCENE
            adjustedPosition == displayMessages.size - 1 -> TYPE_BOTTOM_SPACING
            else -> TYPE_NORMAL
        }
    }

    /**
     * For example, 5 messages with isShowAll false and the header visible gives 2 + 1 = 3 rows.
     */
    override fun getItemCount(): Int {
        val headerCount = if (isHeaderVisible) 1 else 0
        return getDisplayMessages().size + headerCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context ?: return EmptyViewHolder(View(parent.context))

        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.header_story_summary, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_SCENE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_story_scene, parent, false)
                StorySceneViewHolder(view)
            }
            // Bottom padding is chosen here at creation and never in bind, so each holder keeps
            // the padding of the view type it was created for.
            TYPE_NORMAL, TYPE_BOTTOM_SPACING -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.list_story_ai_msg_item, parent, false)
                    .apply {
                        // Clicks are resolved from the adapter position, as the view tag goes
                        // stale when addMessages prepends rows without a rebind.
                        setOnClickListener(this@StoryAiMsgListAdapter)
                        setOnLongClickListener(this@StoryAiMsgListAdapter)
                    }
                // A root that is not a ViewGroup is used without the padding change.
                val root = view as? ViewGroup ?: return RemoteItemHolder(view)
                // At density 3, 30 dp is 90 px and 6 dp is 18 px, so the last row's bottom padding
                // becomes 108 px.
                val extraPadding = dpToPx(context, BOTTOM_SPACING_DP)
                val baseMargin = dpToPx(context, 6)
                if (viewType == TYPE_BOTTOM_SPACING) {
                    root.setPadding(
                        root.paddingLeft,
                        root.paddingTop,
                        root.paddingRight,
                        extraPadding + baseMargin
                    )
                } else {
                    root.setPadding(
                        root.paddingLeft,
                        root.paddingTop,
                        root.paddingRight,
                        baseMargin
                    )
                }
                RemoteItemHolder(view)
            }
            else -> {
                // Any view type not handled above gets a blank view that binds nothing.
                EmptyViewHolder(View(context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // The click listener is set on every bind; it forwards the header view itself.
                holder.bindData(headerData)
                holder.itemView.setOnClickListener { view ->
                    itemClickListener?.onHeaderClick(view)
                }
            }
            is RemoteItemHolder -> {
                // Removes the header offset. A position outside the display list returns without
                // binding.
                val adjustedPosition = if (isHeaderVisible) position - 1 else position
                val record = getDisplayMessages().getOrNull(adjustedPosition) ?: return
                // The holder and the tag both keep the index in messages; the typewriter looks
                // records up by it.
                val realPosition = messages.indexOf(record)
                holder.bindPosition(realPosition)
                holder.itemView.tag = realPosition

                // Records with role 2 use the left layout, with voice control, options and the
                // wave. Every other role uses the plain right layout.
                if (record.role == 2) {
                    setupLeftMessage(holder, record, position)
                } else {
                    setupRightMessage(holder, record)
                }
            }
            is StorySceneViewHolder -> {
                val adjustedPosition = if (isHeaderVisible) position - 1 else position
                val dialogue = getDisplayMessages().getOrNull(adjustedPosition)?.storyDialogue ?: return
                // Missing state falls back to a default StoryScenePlaybackState, so an unplayed
                // scene binds as idle.
                val state = sceneStates[dialogue.dialogueNo ?: ""] ?: StoryScenePlaybackState()
                holder.bind(
                    dialogue = dialogue,
                    state = state,
                    isActive = dialogue.dialogueNo == activeSceneNo
                )
            }
        }
    }

    /**
     * Only a scene holder that receives the playback payload gets the partial update. Any other
     * payload, including the ChatRecord that addNewItem sends, falls through to a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (holder is StorySceneViewHolder && payloads.contains(PAYLOAD_SCENE_PLAYBACK)) {
            val adjustedPosition = if (isHeaderVisible) position - 1 else position
            val dialogue = getDisplayMessages().getOrNull(adjustedPosition)?.storyDialogue
            if (dialogue != null) {
                val state = sceneStates[dialogue.dialogueNo ?: ""] ?: StoryScenePlaybackState()
                holder.updatePlaybackOnly(state, dialogue.dialogueNo == activeSceneNo)
                return
            }
        }
        onBindViewHolder(holder, position)
    }

    /**
     * Stops the typewriter and both wave animations on text rows. Scene rows detach the player so
     * a pooled view stops rendering it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is RemoteItemHolder -> {
                // Clicks find their row from its adapter position; the tag is cleared with the
                // holder.
                holder.clear()
                holder.itemView.tag = null
            }
            is HeaderViewHolder -> {
            }
            is StorySceneViewHolder -> {
                holder.recycle()
            }
        }
    }

    /**
     * Binds a role reply in this order: visibility, avatar and name, text, voice state, options,
     * wave. Typing happens only when this adapter position equals lastAnimatedPosition and the
     * record is not yet displayed. For example, addItem at position 7 sets lastAnimatedPosition to
     * 7; the first bind of row 7 types, and a later rebind after displayed becomes true shows the
     * full text at once.
     */
    private fun setupLeftMessage(holder: RemoteItemHolder, record: ChatRecord, position: Int) {
        holder.leftMsgContent.visibility = View.VISIBLE
        holder.rightMsgContent.visibility = View.GONE
        holder.optionStoryContent.visibility = View.GONE
        // The voice control is shown only when the reply has non-blank content.
        holder.playBtnContainer.visibility = if (record.role == 2 && !record.content.isBlank()) View.VISIBLE else View.GONE

        bindRoleHeader(holder, record)

        val shouldAnimate = position >= 0
                && position == lastAnimatedPosition
                && !record.displayed

        if (TextUtils.isEmpty(record.botName)) {
            holder.showReply(record.content, !shouldAnimate)
        } else {
            holder.showReply(record.content, !shouldAnimate)
        }

        when {
            record.isTtsLoading -> holder.showTtsLoadingView()
            record.isPlayVoice -> holder.showPlayingVoiceView()
            else -> holder.clearPlayVoice()
        }
        setupOptions(holder, record)
        // Runs after showReply, so a row with control commands ends with the text view hidden even
        // though showReply made it visible.
        setupVoiceWaveIfNeeded(holder, record, shouldAnimate)
    }

    /**
     * The avatar and the name are each shown only when isNeedShowAvatar is true and the trimmed
     * value is not empty. Glide is cleared first, so a reused view never keeps the previous row's
     * avatar while a new one loads or when this row has none.
     */
    private fun bindRoleHeader(holder: RemoteItemHolder, record: ChatRecord) {
        val avatarUrl = record.botAvatar.orEmpty().trim()
        val roleName = record.botName.orEmpty().trim()
        val hasAvatar = isNeedShowAvatar && avatarUrl.isNotEmpty()
        val hasName = isNeedShowAvatar && roleName.isNotEmpty()

        Glide.with(holder.itemView).clear(holder.aiImage)
        holder.aiAvatarBorder.visibility = if (hasAvatar) View.VISIBLE else View.GONE
        holder.aiImage.visibility = if (hasAvatar) View.VISIBLE else View.GONE
        if (hasAvatar) {
            Glide.with(holder.itemView)
                .load(avatarUrl)
                .centerCrop()
                .into(holder.aiImage)
        }

        holder.aiNameTv.visibility = if (hasName) View.VISIBLE else View.GONE
        holder.aiNameTv.text = if (hasName) roleName else ""

        val nameLayoutParams = holder.aiNameTv.layoutParams as RelativeLayout.LayoutParams
        // Both rules are removed before one is added, so params left over from an earlier bind
        // never hold END_OF and ALIGN_PARENT_START together.
        nameLayoutParams.removeRule(RelativeLayout.END_OF)
        nameLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
        if (hasAvatar) {
            nameLayoutParams.addRule(RelativeLayout.END_OF, R.id.aiAvatarBorder)
            nameLayoutParams.marginStart = dpToPx(holder.itemView.context, 8)
        } else {
            nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            nameLayoutParams.marginStart = 0
        }
        holder.aiNameTv.layoutParams = nameLayoutParams

        // The whole info row collapses when there is neither an avatar nor a name.
        holder.userInfoView.visibility = if (hasAvatar || hasName) View.VISIBLE else View.GONE
    }

    /**
     * Rounds to the nearest pixel. For example, 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25,
     * which becomes 16. A null context gives 0.
     */
    private fun dpToPx(context: Context?, dp: Int): Int {
        val ctx = context ?: return 0
        return (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun setupRightMessage(holder: RemoteItemHolder, record: ChatRecord) {
        holder.leftMsgContent.visibility = View.GONE
        holder.rightMsgContent.visibility = View.VISIBLE
        holder.showUser(record.content)
    }

    /**
     * Shows at most two options; a third or later option is ignored. The label prefers the remote
     * text over the suggested-reply text and is blank when neither flag is set. The listeners
     * capture safeOptions, so a tap reports the options from this bind.
     */
    private fun setupOptions(holder: RemoteItemHolder, record: ChatRecord) {
        val options = record.options
        if (options.isNullOrEmpty()) {
            holder.optionStoryContent.visibility = View.GONE
            return
        }

        holder.optionStoryContent.visibility = View.VISIBLE
        holder.optionDesTv.text = when {
            isRemote -> holder.itemView.context.getString(R.string.localized_option_remote_choice)
            record.isServer -> holder.itemView.context.getString(R.string.localized_suggested_reply)
            else -> ""
        }

        // options is known to be non-empty here, so index 0 below always exists.
        val safeOptions = options.take(2)

        holder.optionA.text = safeOptions[0].optionContent ?: ""
        holder.optionA.setOnClickListener { view ->
            itemClickListener?.handleOptionAClick(view, safeOptions[0])
        }

        if (safeOptions.size >= 2) {
            holder.optionB.visibility = View.VISIBLE
            holder.optionB.text = safeOptions[1].optionContent ?: ""
            holder.optionB.setOnClickListener { view ->
                itemClickListener?.handleOptionBClick(view, safeOptions[1])
            }
        } else {
            holder.optionB.visibility = View.GONE
        }
    }

    /**
     * When control commands are present, the animated wave replaces the text view. Otherwise the
     * text shows and both wave views are hidden.
     */
    private fun setupVoiceWaveIfNeeded(holder: RemoteItemHolder, record: ChatRecord, isNew: Boolean) {
        val controlCommands = record.controlModelCommands
        if (!controlCommands.isNullOrEmpty()) {
            holder.waveView.visibility = View.VISIBLE
            holder.voiceWaveView01.apply {
                visibility = View.VISIBLE
                bodyWaveList.clear()
                waveMode = WaveMode.LEFT_RIGHT
                lineSpace = 5f
                duration = 500
                lineWidth = 6f

                // 将强度数据循环填满 30 根波形柱
                val data = controlCommands.map { it.strength }.toIntArray()
                // For example, strengths [10, 50, 120] repeat as 10, 50, 120, 10 and so on across
                // 30 slots. The list is non-empty here, so the modulo never divides by zero.
                val cycledStrength = data.map { it }
                    .let { list -> IntArray(30) { index -> list[index % list.size] } }

                cycledStrength.forEach { strength ->
                    if (strength <= 100) {
                        addBody(strength)
                    }
                }
                start()
            }
            holder.msgItemTv.visibility = View.GONE
        } else {
            holder.msgItemTv.visibility = View.VISIBLE
            holder.voiceWaveView01.visibility = View.GONE
            holder.waveView.visibility = View.GONE
        }
    }

    /**
     * Replaces the last message in place instead of appending, and does nothing on an empty list.
     * displayed is reset so the new content types out again. With 4 messages and the header
     * visible, index 3 is replaced and adapter position 4 is refreshed and marked as animated.
     */
    fun addNewItem(record: ChatRecord, playVoice: Boolean = false) {
        if (messages.isEmpty()) return
        val oldPosition = messages.size - 1
        record.displayed = false
        messages[oldPosition] = record
        if (isShowAll) {
            val actualPosition = if (isHeaderVisible) oldPosition + 1 else oldPosition
            notifyItemChanged(actualPosition, record)
            lastAnimatedPosition = actualPosition
        } else {
            val displayMessages = getDisplayMessages()
            val displayPosition = displayMessages.size - 1
            val actualPosition = if (isHeaderVisible) displayPosition + 1 else displayPosition
            lastAnimatedPosition = if (actualPosition >= 0) actualPosition else -1
            notifyDataSetChanged()
        }
    }

    /**
     * Empty content is dropped unless the record is a special scene, which is shown as a card with
     * no text. With 6 messages and no header, the record is inserted at 6 and becomes the animated
     * row.
     */
    fun addItem(record: ChatRecord, playVoice: Boolean = false) {
        if (record.content.isEmpty() && record.storyDialogue?.isSpecialScene != true) return
        val position = messages.size
        messages.add(record)
        if (isShowAll) {
            val actualPosition = if (isHeaderVisible) position + 1 else position
            notifyItemInserted(actualPosition)
            lastAnimatedPosition = actualPosition
        } else {
            val displayMessages = getDisplayMessages()
            val displayPosition = displayMessages.size - 1
            val actualPosition = if (isHeaderVisible) displayPosition + 1 else displayPosition
            lastAnimatedPosition = if (actualPosition >= 0) actualPosition else -1
            notifyDataSetChanged()
        }
    }

    /**
     * Prepends older history. In show-all mode, with 3 messages, the header visible and 2 new
     * ones, rows 1 and 2 are inserted, lastAnimatedPosition moves from 3 to 5, and the old rows,
     * now at adapter positions 3 to 5, are rebound.
     */
    fun addMessages(newMessages: List<ChatRecord>) {
        if (newMessages.isEmpty()) return
        messages.addAll(0, newMessages)
        if (isShowAll) {
            val newHeaderOffset = if (isHeaderVisible) 1 else 0
            notifyItemRangeInserted(newHeaderOffset, newMessages.size)
            // The rows already shown move down: a row still typing stays the animated one, and
            // each is rebound so its holder and tag take the record's new index.
            if (lastAnimatedPosition >= 0) lastAnimatedPosition += newMessages.size
            notifyItemRangeChanged(newHeaderOffset + newMessages.size, messages.size - newMessages.size)
        } else {
            // The last two messages do not change when history is prepended. The last row is
            // marked as animated again, but it only types if its record is not yet displayed.
            val displayMessages = getDisplayMessages()
            val displayPosition = displayMessages.size - 1
            val actualPosition = if (isHeaderVisible) displayPosition + 1 else displayPosition
            lastAnimatedPosition = if (actualPosition >= 0) actualPosition else -1
            notifyDataSetChanged()
        }
    }

    /**
     * The index in the displayed messages of a row, from its adapter position; null when the row
     * has no position.
     */
    private fun displayIndexOf(view: View): Int? {
        val position = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: return null
        if (position == RecyclerView.NO_POSITION) return null
        return if (isHeaderVisible) position - 1 else position
    }

    /**
     * A row outside the display list still reaches the listener, with a null record.
     */
    override fun onClick(view: View) {
        val index = displayIndexOf(view) ?: return
        val item = getDisplayMessages().getOrNull(index)
        itemClickListener?.handleItemClick(view, item)
    }

    override fun onLongClick(view: View): Boolean {
        val index = displayIndexOf(view) ?: return false
        val item = getDisplayMessages().getOrNull(index)
        itemClickListener?.handleLongItemClick(view, item)
        // The long press is consumed even when no listener is set.
        return true
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    fun getMessages(): List<ChatRecord> = messages.toList()

    /**
     * Falls back to "0" when there are no messages.
     */
    fun getFirstId(): String {
        return messages.firstOrNull()?.id ?: "0"
    }

    /**
     * One card layout serves the video, AI and audio kinds. bind picks the branch, installs the
     * listeners and applies the state; payload refreshes call only updatePlaybackOnly. The
     * listeners read boundDialogue when they fire, so they always act on the dialogue currently
     * bound.
     */
    inner class StorySceneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val typeIcon: ImageView = view.findViewById(R.id.sceneTypeIcon)
        private val typeLabel: TextView = view.findViewById(R.id.sceneTypeLabel)
        private val title: TextView = view.findViewById(R.id.sceneTitle)
        private val subtitle: TextView = view.findViewById(R.id.sceneSubtitle)
        private val cover: ImageView = view.findViewById(R.id.sceneCover)
        private val videoContainer: FrameLayout = view.findViewById(R.id.sceneVideoContainer)
        private val videoCover: ImageView = view.findViewById(R.id.sceneVideoCover)
        private val playerView: PlayerView = view.findViewById(R.id.scenePlayerView)
        private val videoPlayButton: ImageButton = view.findViewById(R.id.sceneVideoPlayButton)
        private val audioSeekBar: SeekBar = view.findViewById(R.id.sceneAudioSeekBar)
        private val videoSeekBar: SeekBar = view.findViewById(R.id.sceneVideoSeekBar)
        private val skipButton: TextView = view.findViewById(R.id.sceneSkipButton)
        private val audioSkipButton: TextView = view.findViewById(R.id.sceneAudioSkipButton)
        private val fullscreenButton: ImageButton = view.findViewById(R.id.sceneFullscreenButton)
        private val primaryButton: TextView = view.findViewById(R.id.scenePrimaryButton)
        private var boundDialogue: Dialogue? = null
        /**
         * Cached from the dialogue so updatePlaybackOnly can pick its branch without rereading it.
         */
        private var isVideo = false
        /**
         * During video playback the play/pause button stays hidden until the video is tapped; this
         * flag is true while the button is revealed.
         */
        private var videoControlRevealed = false
        /**
         * Copy of the last state's isPlaying, so tap handlers can decide without a state object.
         */
        private var videoIsPlaying = false
        var videoWasPlayingBeforeSeek = false
        /**
         * The check runs when the callback fires, so a video paused within the 2 s keeps its
         * button visible.
         */
        private val hideVideoControl = Runnable {
            if (videoIsPlaying) {
                videoControlRevealed = false
                videoPlayButton.visibility = View.GONE
            }
        }

        fun bind(dialogue: Dialogue, state: StoryScenePlaybackState, isActive: Boolean) {
            // A different dialogue cancels any pending hide, so a timer from the old card cannot
            // hide this card's button. Rebinding the same dialogue keeps the timer.
            if (boundDialogue?.dialogueNo != dialogue.dialogueNo) {
                videoPlayButton.removeCallbacks(hideVideoControl)
                videoControlRevealed = false
            }
            boundDialogue = dialogue
            isVideo = dialogue.isVideoScene
            // The video check comes first; a non-video dialogue with an aiScene is an AI card, and
            // all others are audio.
            when {
                dialogue.isVideoScene -> bindVideo(dialogue)
                dialogue.aiScene != null -> bindAi(dialogue)
                else -> bindAudio(dialogue)
            }
            videoPlayButton.setOnClickListener {
                videoPlayButton.removeCallbacks(hideVideoControl)
                // Pressing play from a paused state clears the reveal, so the button hides once
                // playback starts. Pressing pause keeps it until the paused state resets it.
                if (!videoIsPlaying) videoControlRevealed = false
                boundDialogue?.let { sceneActionListener?.onPlayPause(it) }
            }
            // Taps on the video area only reveal the control while playing; a paused video already
            // shows its button.
            videoContainer.setOnClickListener {
                if (isVideo && videoIsPlaying) revealVideoControl()
            }
            playerView.setOnClickListener {
                if (isVideo && videoIsPlaying) revealVideoControl()
            }
            // AI cards send onPrimaryAction and audio cards send onPlayPause. Video cards hide
            // this button.
            primaryButton.setOnClickListener {
                boundDialogue?.let {
                    if (it.aiScene != null) {
                        sceneActionListener?.onPrimaryAction(it)
                    } else {
                        sceneActionListener?.onPlayPause(it)
                    }
                }
            }
            skipButton.setOnClickListener { boundDialogue?.let { sceneActionListener?.onSkip(it) } }
            audioSkipButton.setOnClickListener { boundDialogue?.let { sceneActionListener?.onSkip(it) } }
            fullscreenButton.setOnClickListener { boundDialogue?.let { sceneActionListener?.onFullscreen(it) } }
            // The audio seek is sent only when the thumb is released, and playback never resumes
            // automatically from it.
            audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit
                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    boundDialogue?.let {
                        sceneActionListener?.onSeek(it, (seekBar?.progress ?: 0) / 1000f, false)
                    }
                }
            })
            videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Records whether playback was running so that onStopTrackingTouch can pass it
                    // on as resumePlayback. The active scene is read now, since a payload update
                    // can start this row after its last full bind.
                    videoWasPlayingBeforeSeek = boundDialogue?.dialogueNo == activeSceneNo && activeScenePlayer?.isPlaying == true
                    boundDialogue?.let { sceneActionListener?.onVideoSeekStart(it) }
                }
                // A thumb released at 600 is reported as 0.6, with the playing flag captured when
                // the drag started.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    boundDialogue?.let {
                        sceneActionListener?.onSeek(it, (seekBar?.progress ?: 0) / 1000f, videoWasPlayingBeforeSeek)
                    }
                }
            })
            updatePlaybackOnly(state, isActive)
        }

        /**
         * Clearing boundDialogue makes every listener a no-op until the next bind.
         */
        fun recycle() {
            videoPlayButton.removeCallbacks(hideVideoControl)
            playerView.player = null
            boundDialogue = null
            videoIsPlaying = false
            videoControlRevealed = false
        }

        /**
         * Covers three kinds. AI cards only switch subtitle, label and enabled state on
         * completion. Video cards sync the seek bar, player, cover and play button. Audio cards
         * sync the seek bar, the skip button and the primary label.
         */
        fun updatePlaybackOnly(state: StoryScenePlaybackState, isActive: Boolean) {
            val dialogue = boundDialogue
            if (dialogue?.aiScene != null) {
                subtitle.setText(
                    if (state.isCompleted) R.string.story_scene_ai_completed_subtitle
                    else R.string.story_scene_ai_subtitle
                )
                primaryButton.setText(
                    if (state.isCompleted) R.string.story_scene_completed
                    else R.string.story_scene_enter
                )
                applyPrimaryButtonState(!state.isCompleted)
                return
            }
            if (isVideo) {
                videoIsPlaying = state.isPlaying
                // The bar is not moved while the user holds it, so the thumb does not jump.
                // Progress is clamped, so 1200 shows as 1000 and -5 as 0.
                if (!videoSeekBar.isPressed) {
                    videoSeekBar.progress = state.progress.coerceIn(0, 1000)
                }
                // Only the active row gets the player, and only outside fullscreen; every other
                // row is set to null.
                val player = if (isActive && !scenePlayerFullscreen) activeScenePlayer else null
                // Skips reassigning when the player is unchanged, which avoids touching the view
                // on every progress update.
                if (playerView.player !== player) {
                    playerView.player = player
                }
                playerView.visibility = View.VISIBLE
                // Only the active row shows live video. The others show the banner cover.
                videoCover.visibility = if (isActive) View.GONE else View.VISIBLE
                videoPlayButton.setImageResource(
                    if (state.isPlaying) R.drawable.ic_story_scene_pause
                    else R.drawable.ic_story_scene_play
                )
                videoPlayButton.contentDescription = itemView.context.getString(
                    when {
                        // Playing takes priority over completed, so a replayed video shows the
                        // pause description.
                        state.isPlaying -> R.string.story_scene_pause
                        state.isCompleted -> R.string.story_scene_replay
                        else -> R.string.story_scene_play
                    }
                )
                // While playing, the button is visible only when revealed. When paused, it is
                // always visible and any pending hide is cancelled.
                if (state.isPlaying) {
                    videoPlayButton.visibility = if (videoControlRevealed) View.VISIBLE else View.GONE
                } else {
                    videoPlayButton.removeCallbacks(hideVideoControl)
                    videoControlRevealed = false
                    videoPlayButton.visibility = View.VISIBLE
                }
                return
            }
            // The audio action stays enabled at all times; only the skip button disappears once
            // the scene is completed.
            applyPrimaryButtonState(true)
            audioSkipButton.visibility = if (state.isCompleted) View.GONE else View.VISIBLE
            if (!audioSeekBar.isPressed) {
                audioSeekBar.progress = state.progress.coerceIn(0, 1000)
            }
            primaryButton.setText(
                when {
                    state.isPlaying -> R.string.story_scene_pause_audio
                    state.isCompleted -> R.string.story_scene_replay_audio
                    else -> R.string.story_scene_play_audio
                }
            )
        }

        /**
         * The title falls back from the AI scene title to the dialogue content and then to a
         * default string, and a blank value counts as missing. The button is placed below the info
         * barrier, since AI cards have no seek bar.
         */
        private fun bindAi(dialogue: Dialogue) {
            val context = itemView.context
            typeIcon.setImageResource(R.drawable.ic_story_scene_ai)
            typeLabel.setText(R.string.story_scene_ai)
            title.text = dialogue.aiScene?.title.orEmpty().ifBlank {
                dialogue.content.orEmpty().ifBlank { context.getString(R.string.story_scene_ai_default_title) }
            }
            subtitle.setText(R.string.story_scene_ai_subtitle)
            videoContainer.visibility = View.GONE
            playerView.player = null
            cover.visibility = View.VISIBLE
            updateCoverSize(72)
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(itemView)
                .load(dialogue.aiScene?.bannerImgUrl)
                .placeholder(R.drawable.bg_story_scene_cover)
                .centerCrop()
                .into(cover)
            audioSeekBar.visibility = View.GONE
            primaryButton.visibility = View.VISIBLE
            audioSkipButton.visibility = View.GONE
            primaryButton.setText(R.string.story_scene_enter)
            applyPrimaryButtonState(true)
            updatePrimaryConstraint(R.id.sceneInfoBottomBarrier, 8)
            updateTextEndConstraint(showCover = true)
        }

        /**
         * Glide is cleared before the waveform icon is set, so an image still loading from an
         * earlier AI binding cannot replace it. The button sits under the seek bar.
         */
        private fun bindAudio(dialogue: Dialogue) {
            val context = itemView.context
            typeIcon.setImageResource(R.drawable.ic_story_scene_audio)
            typeLabel.setText(R.string.story_scene_audio)
            title.text = dialogue.content.orEmpty().ifBlank {
                context.getString(R.string.story_scene_audio_default_title)
            }
            subtitle.setText(R.string.story_scene_audio_subtitle)
            videoContainer.visibility = View.GONE
            playerView.player = null
            cover.visibility = View.VISIBLE
            updateCoverSize(72)
            Glide.with(itemView).clear(cover)
            cover.scaleType = ImageView.ScaleType.CENTER
            cover.setImageResource(R.drawable.ic_story_scene_waveform)
            audioSeekBar.visibility = View.VISIBLE
            primaryButton.visibility = View.VISIBLE
            audioSkipButton.visibility = View.VISIBLE
            applyPrimaryButtonState(true)
            updatePrimaryConstraint(R.id.sceneAudioSeekBar, 8)
            updateTextEndConstraint(showCover = true)
        }

        /**
         * The player is not attached here; updatePlaybackOnly decides that. Without a cover, the
         * text runs to the parent's end.
         */
        private fun bindVideo(dialogue: Dialogue) {
            val context = itemView.context
            typeIcon.setImageResource(R.drawable.ic_story_scene_video)
            typeLabel.setText(R.string.story_scene_video)
            title.text = dialogue.content.orEmpty().ifBlank {
                context.getString(R.string.story_scene_video_default_title)
            }
            subtitle.setText(R.string.story_scene_video_subtitle)
            cover.visibility = View.GONE
            audioSeekBar.visibility = View.GONE
            primaryButton.visibility = View.GONE
            audioSkipButton.visibility = View.GONE
            videoContainer.visibility = View.VISIBLE
            updateTextEndConstraint(showCover = false)
            Glide.with(itemView)
                .load(dialogue.videoConf?.bannerImgUrl)
                .placeholder(R.drawable.bg_story_scene_cover)
                .centerCrop()
                .into(videoCover)
        }

        /**
         * Alpha is reset to 1 each time. The disabled look comes only from the background and the
         * text colour.
         */
        private fun applyPrimaryButtonState(isActionAvailable: Boolean) {
            val context = itemView.context
            primaryButton.isEnabled = isActionAvailable
            primaryButton.alpha = 1f
            primaryButton.setBackgroundResource(
                if (isActionAvailable) R.drawable.brand_primary_gradient_button_bg
                else R.drawable.bg_story_scene_disabled_button
            )
            primaryButton.setTextColor(
                context.getColor(
                    if (isActionAvailable) android.R.color.white else R.color.story_scene_disabled_text
                )
            )
        }

        /**
         * Moves the button's top anchor between the info barrier (AI cards) and the audio seek bar
         * (audio cards).
         */
        private fun updatePrimaryConstraint(targetId: Int, marginDp: Int) {
            val params = primaryButton.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = targetId
            params.topMargin = dpToPx(itemView.context, marginDp)
            primaryButton.layoutParams = params
        }

        private fun updateCoverSize(sizeDp: Int) {
            val params = cover.layoutParams as ConstraintLayout.LayoutParams
            params.width = dpToPx(itemView.context, sizeDp)
            params.height = dpToPx(itemView.context, sizeDp)
            cover.layoutParams = params
        }

        /**
         * In ConstraintLayout params, -1 clears a constraint and 0 refers to the parent. With a
         * cover, the text ends 12 dp before it; without one, it ends 14 dp from the parent's end.
         */
        private fun updateTextEndConstraint(showCover: Boolean) {
            val titleParams = title.layoutParams as ConstraintLayout.LayoutParams
            titleParams.endToStart = if (showCover) R.id.sceneCover else -1
            titleParams.endToEnd = if (showCover) -1 else 0
            titleParams.marginEnd = dpToPx(itemView.context, if (showCover) 12 else 14)
            title.layoutParams = titleParams

            val subtitleParams = subtitle.layoutParams as ConstraintLayout.LayoutParams
            subtitleParams.endToStart = if (showCover) R.id.sceneCover else -1
            subtitleParams.endToEnd = if (showCover) -1 else 0
            subtitleParams.marginEnd = dpToPx(itemView.context, if (showCover) 12 else 14)
            subtitle.layoutParams = subtitleParams
        }

        /**
         * Shows the pause icon for 2000 ms and then hides it if still playing. Another tap
         * restarts the timer.
         */
        private fun revealVideoControl() {
            videoPlayButton.removeCallbacks(hideVideoControl)
            videoControlRevealed = true
            videoPlayButton.visibility = View.VISIBLE
            videoPlayButton.setImageResource(R.drawable.ic_story_scene_pause)
            videoPlayButton.postDelayed(hideVideoControl, 2000)
        }
    }

    /**
     * Each view falls back to a new detached view when its id is missing, so the binding code can
     * set properties without null checks; such fallbacks are never attached to the screen. The
     * typewriter state (text, typed length, index in messages) lives here and is reset by clear.
     */
    inner class RemoteItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val msgItemTv: TextView = view.findViewById(R.id.msgItemTv) ?: TextView(view.context)
        val myMsgItemTv: TextView = view.findViewById(R.id.myMsgItemTv) ?: TextView(view.context)
        val userInfoView: RelativeLayout = view.findViewById(R.id.userInfoView) ?: RelativeLayout(view.context)
        val aiAvatarBorder: FrameLayout = view.findViewById(R.id.aiAvatarBorder) ?: FrameLayout(view.context)
        val aiImage: ImageView = view.findViewById(R.id.aiImage) ?: ImageView(view.context)
        val optionA: TextView = view.findViewById(R.id.optionA) ?: TextView(view.context)
        val aiNameTv: TextView = view.findViewById(R.id.aiNameTv) ?: TextView(view.context)
        val optionB: TextView = view.findViewById(R.id.optionB) ?: TextView(view.context)
        val optionStoryContent: LinearLayout = view.findViewById(R.id.optionStoryContent) ?: LinearLayout(view.context)
        val leftMsgContent: RelativeLayout = view.findViewById(R.id.leftMsgContent) ?: RelativeLayout(view.context)
        val rightMsgContent: RelativeLayout = view.findViewById(R.id.rightMsgContent) ?: RelativeLayout(view.context)
        val voiceWaveView01: VoiceWaveView = view.findViewById(R.id.voiceWaveView01) ?: VoiceWaveView(view.context)
        val waveView: FrameLayout = view.findViewById(R.id.waveView) ?: FrameLayout(view.context)
        val optionDesTv: TextView = view.findViewById(R.id.optionDesTv) ?: TextView(view.context)
        val playBtnContainer: View = view.findViewById(R.id.playBtnContainer) ?: View(view.context)

        private val voicePlayWaveView: VoiceWaveView = view.findViewById(R.id.voicePlayWaveView) ?: VoiceWaveView(view.context)
        private val ivTTSPlay: ImageView = view.findViewById(R.id.ivTTSPlay) ?: ImageView(view.context)
        private val ttsLoadingView: View = view.findViewById(R.id.ttsLoadingView) ?: View(view.context)

        private var currentText: String? = null
        private var currentDisplayLength = 0
        private val typewriterHandler = TypewriterHandler(this)
        /**
         * Index into messages, not an adapter position. The typewriter and completeTextDisplay
         * look the record up by it.
         */
        private var currentPosition = -1

        /**
         * Marks the record displayed. The listener fires and lastAnimatedPosition resets only when
         * this row is the animated one, so a row completed by a plain rebind does not notify.
         * Pending ticks are then removed.
         */
        private fun completeTextDisplay() {
            val record = messages.getOrNull(currentPosition) ?: return
            record.displayed = true
            val displayPosition = getDisplayMessages().indexOf(record)
            val adapterPosition = if (displayPosition >= 0) {
                if (isHeaderVisible) displayPosition + 1 else displayPosition
            } else {
                -1
            }
            if (adapterPosition >= 0 && adapterPosition == lastAnimatedPosition) {
                lastAnimatedPosition = -1
                textDisplayCompleteListener?.invoke(record)
            }
            clearTypewriterTask()
        }

        fun bindPosition(position: Int) {
            currentPosition = position
        }

        /**
         * Called once directly and then by the handler every 125 ms. For "Hello", five ticks show
         * H through Hello, and the sixth call completes the display. An index outside messages
         * stops the typing.
         */
        fun showNextChar() {
            val text = currentText ?: return
            if (currentPosition < 0 || currentPosition >= messages.size) {
                clearTypewriterTask()
                return
            }
            if (currentDisplayLength < text.length) {
                currentDisplayLength++
                val displayText = text.substring(0, currentDisplayLength)
                msgItemTv.text = setBracketColor(displayText, itemView.context)
                typewriterHandler.sendEmptyMessageDelayed(0, TYPEWRITER_DELAY)
            } else {
                completeTextDisplay()
            }
        }

        /**
         * Tagged content is removed first. An empty result, or one equal to the fixed literal
         * below, hides the text and completes at once. When the same text was partly typed, for
         * example 3 of 10 characters, a rebind resumes from the fourth character instead of
         * restarting.
         */
        fun showReply(content: String?, immediateDisplay: Boolean) {
            val cleanContent = ChatTextFormatter.stripXmlTaggedContent(content.orEmpty())
            if (cleanContent.isEmpty() || TextUtils.equals("波形", cleanContent)) {
                msgItemTv.visibility = View.GONE
                completeTextDisplay()
                return
            }
            msgItemTv.visibility = View.VISIBLE

            val isSameContent = currentText == cleanContent
            val isInterrupted = isSameContent &&
                    currentDisplayLength in 1 until cleanContent.length

            currentText = cleanContent

            // Immediate display shows the full text, marks the record displayed and cancels any
            // ticks, but does not call the completion listener.
            if (immediateDisplay) {
                msgItemTv.text = setBracketColor(cleanContent, itemView.context)
                currentDisplayLength = cleanContent.length
                messages.getOrNull(currentPosition)?.displayed = true
                clearTypewriterTask()
            } else {
                // Pending ticks are cancelled before new ones are scheduled, so each holder has at
                // most one tick in flight.
                clearTypewriterTask()
                if (isInterrupted) {
                    typewriterHandler.sendEmptyMessageDelayed(0, TYPEWRITER_DELAY)
                } else {
                    currentDisplayLength = 0
                    msgItemTv.text = ""
                    showNextChar()
                }
            }
        }

        /**
         * User text is shown in full with no typing, using the user bracket colour.
         */
        fun showUser(content: String?) {
            val cleanContent = ChatTextFormatter.stripXmlTaggedContent(content.orEmpty())
            myMsgItemTv.text = setBracketColor(cleanContent, itemView.context, R.color.chat_user_bracket_text)
        }

        /**
         * The three voice states are exclusive: loading view, playing wave or play icon. Each
         * method hides the other two.
         */
        fun showTtsLoadingView() {
            voicePlayWaveView.stop()
            voicePlayWaveView.visibility = View.GONE
            ivTTSPlay.visibility = View.GONE
            ttsLoadingView.visibility = View.VISIBLE
        }

        fun showPlayingVoiceView() {
            ttsLoadingView.visibility = View.GONE
            ivTTSPlay.visibility = View.GONE
            voicePlayWaveView.apply {
                visibility = View.VISIBLE
                bodyWaveList.clear()
                waveMode = WaveMode.LEFT_RIGHT
                lineSpace = 3f
                duration = 500
                lineWidth = 3f

                // A fixed 15-bar pattern; it does not follow the audio being played.
                intArrayOf(
                    20, 40, 30, 50, 20, 30, 40, 20, 30, 40,
                    30, 40, 20, 30, 40
                ).forEach { strength ->
                    addBody(strength)
                }
                start()
            }
        }

        fun clearPlayVoice() {
            voicePlayWaveView.stop()
            voicePlayWaveView.visibility = View.GONE
            ttsLoadingView.visibility = View.GONE
            ivTTSPlay.visibility = View.VISIBLE
            ivTTSPlay.setImageResource(R.mipmap.item_msg_tts_player_img)
            ivTTSPlay.contentDescription = itemView.context.getString(R.string.btn_freq_play)
        }

        /**
         * A null token removes every pending tick for this holder.
         */
        private fun clearTypewriterTask() {
            typewriterHandler.removeCallbacksAndMessages(null)
        }

        /**
         * Resets the holder for reuse. With currentPosition at -1, any tick that still arrives
         * stops at once.
         */
        fun clear() {
            clearTypewriterTask()
            currentText = null
            currentDisplayLength = 0
            currentPosition = -1
            voiceWaveView01.stop()
            clearPlayVoice()
            Glide.with(itemView).clear(aiImage)
            aiAvatarBorder.visibility = View.GONE
            aiImage.visibility = View.GONE
            aiNameTv.visibility = View.GONE
            aiNameTv.text = ""
            userInfoView.visibility = View.GONE
        }
    }

    /**
     * Runs on the main looper, so ticks update views on the UI thread. The weak reference keeps a
     * pending message from holding the holder; if the holder is gone, the tick is dropped. The
     * class is nested, not inner, so it holds no adapter reference.
     */
    class TypewriterHandler(holder: RemoteItemHolder) : Handler(Looper.getMainLooper()) {
        private val viewHolderRef = WeakReference(holder)

        override fun handleMessage(msg: Message) {
            viewHolderRef.get()?.showNextChar()
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable, so a layout without this id turns bindData into a no-op.
         */
        private val tvHeaderContent: TextView? = view.findViewById(R.id.tv_header_content)

        fun bindData(content: String?) {
            tvHeaderContent?.text = content ?: ""
        }
    }

    /**
     * Placeholder for unknown view types; onBindViewHolder binds nothing for it.
     */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

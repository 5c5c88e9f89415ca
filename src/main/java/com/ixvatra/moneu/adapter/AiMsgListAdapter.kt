/*
 * Renders a chat conversation in a RecyclerView and keeps its backing list of ChatRecord objects
 * in step with streaming replies, retries, voice playback and command playback. Records with role
 * 2 are drawn on the left with an optional avatar, text, image, options, memory panel and play
 * button. Other normal records are drawn on the right with a retry label. Flagged notices use a
 * shared notice row, and one extra footer row always follows the last message. Every mutator edits
 * the shared messages list first and then issues the matching notify call. The AI-suggest icon
 * sits only on the last qualifying left message, so mutators record that index before editing and
 * compare it afterwards.
 */
package com.ixvatra.moneu.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.ui.PhotoViewActivity
import com.ixvatra.moneu.ui.chat.ChatTextFormatter
import com.ixvatra.moneu.utils.DebounceUtils
import com.ixvatra.moneu.utils.MoneuChatImageUtil

import java.util.regex.Pattern

import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

/**
 * Holds the list passed in by reference, so every add, replace and remove here also changes the
 * caller's list. isAiSuggest enables the suggest icon and option label, and isNeedShowAvatar
 * enables the avatar and name header on left messages.
 */
class AiMsgListAdapter(
    private var messages: MutableList<ChatRecord>,
    private var isAiSuggest: Boolean = false,
    private var isNeedShowAvatar: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable listener: every call goes through a safe call, so while it is unset, taps on rows,
     * options, suggest and play do nothing.
     */
    private var itemClickListener: OnItemClick? = null
    /**
     * Invoked by the action button of member-limit notice rows; until it is set, the button does
     * nothing.
     */
    private var memberLimitActionListener: (() -> Unit)? = null
    /**
     * Receives the record's reeditText when the action button of a risk-recall notice row is
     * tapped.
     */
    private var riskReeditActionListener: ((String) -> Unit)? = null
    /**
     * Retry callbacks keyed by message id. A key being present is what makes the retry label
     * visible on a right-side row, so entries must be removed when the message is removed or its
     * id changes.
     */
    private val sendRetries = mutableMapOf<String, () -> Unit>()
    /**
     * Non-null only while the loading-dots loop runs; stopLoadingAnimation clears it and removes
     * its pending callbacks.
     */
    private var loadingAnimationHandler: Handler? = null
    /**
     * Dot phase 1..3 shared by the whole adapter; it advances on every bind of a loading row, not
     * per row.
     */
    private var loadingDotsCount = 0
    /**
     * When false, retry taps and AI-suggest taps are ignored while the rows stay visible.
     */
    private var responseActionsEnabled: Boolean = true
    private val bracketPattern by lazy {
        Pattern.compile("\\((.*?)\\)|\\∝　\\∝\\((.*?)\\)\\∝|（(.*?)）|\\〈(.*?)\\〉|【(.*?)】")
    }

    /**
     * View-type ids, the partial-bind payload, the 500 ms loading tick and the footer height in
     * dp.
     */
    companion object {
        private const val NARRATOR_PROTOCOL_NAME = "旁白"
        private const val TYPE_NORMAL = 0
        private const val TYPE_MEMBER_LIMIT = 1
        private const val TYPE_RISK_RECALL = 2
        private const val TYPE_SYSTEM_NARRATION = 3
        /**
         * Payload telling onBindViewHolder to refresh only the suggest icon instead of rebinding
         * the whole row.
         */
        private const val PAYLOAD_AI_SUGGEST = "payload_ai_suggest"
        private const val LOADING_ANIMATION_DELAY = 500L
        private const val FOOTER_HEIGHT_DP = 5
        /**
         * Footer type, distinct from the four message types and returned only for the extra
         * position equal to messages.size.
         */
        private const val TYPE_FOOTER = 99
        private const val RAW_ITEM_LOG_TAG = "ChatItemRaw"
        private const val LOG_CHUNK_SIZE = 3000
    }

    /**
     * Callbacks for taps on a message row; the item argument is null when the adapter position no
     * longer maps to a record.
     */
    interface OnItemClick {
        fun handleItemClick(view: View, item: ChatRecord?)
        fun handleOptionAClick(view: View, item: OperateOption?)
        fun handleOptionBClick(view: View, item: OperateOption?)
        fun onAiSuggestClick(record: ChatRecord?)
        fun onCommandPlaybackClick(record: ChatRecord?)
        fun onTTSPlayClick(record: ChatRecord?)
        fun handleLongItemClick(view: View, item: ChatRecord?, position: Int)
    }

    fun setOnItemClick(itemClickListener: OnItemClick?) {
        this.itemClickListener = itemClickListener
    }

    fun setOnMemberLimitActionClick(listener: () -> Unit) {
        this.memberLimitActionListener = listener
    }

    fun setOnRiskReeditActionClick(listener: (String) -> Unit) {
        this.riskReeditActionListener = listener
    }

    /**
     * Only stored here; it is read when retry or suggest is tapped, so changing it needs no
     * rebind.
     */
    fun setResponseActionsEnabled(responseActionsEnabled: Boolean) {
        this.responseActionsEnabled = responseActionsEnabled
    }

    /**
     * A record qualifies for the suggest icon only if all of these hold: role 2, not a narration
     * or notice row, a non-blank id other than the local prologue id, real content rather than a
     * placeholder ("loading", "...", the waveform marker), and no control commands.
     */
    private fun isAiSuggestCandidate(record: ChatRecord): Boolean {
        if (record.role != 2 ||
            record.isSystemNarration ||
            record.isMemberLimitNotice ||
            record.isRiskRecallNotice ||
            record.id.isNullOrBlank() ||
            record.id == "local_prologue"
        ) {
            return false
        }

        val content = record.content
        if (content.isNullOrBlank() || content == "波形" || content == "loading" || content == "...") {
            return false
        }

        return record.controlModelCommands.isNullOrEmpty()
    }

    /**
     * Returns -1 when no record qualifies.
     */
    private fun lastAiSuggestIndex(): Int {
        return messages.indexOfLast(::isAiSuggestCandidate)
    }

    /**
     * Called after a list change with the index computed before it. Only a moved last candidate
     * triggers a refresh, and that refresh covers every message with the payload so rows rebind
     * just their icon. For example, if appending a reply moves the index from 4 to 7, rows 0..7 of
     * an 8-item list get the payload and both old and new holders update.
     */
    private fun notifyAiSuggestPositionChanged(previousLastIndex: Int) {
        val newLastIndex = lastAiSuggestIndex()
        if (previousLastIndex == newLastIndex || messages.isEmpty()) {
            return
        }
        notifyItemRangeChanged(0, messages.size, PAYLOAD_AI_SUGGEST)
    }

    private fun logRawItem(position: Int, record: ChatRecord) {
    }

    /**
     * The three notice types share one layout. The footer is a plain View, MATCH_PARENT wide and
     * FOOTER_HEIGHT_DP tall in pixels, and every other type inflates the message layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MEMBER_LIMIT || viewType == TYPE_RISK_RECALL || viewType == TYPE_SYSTEM_NARRATION) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_member_limit, parent, false)
            return ActionNoticeViewHolder(view)
        }
        if (viewType == TYPE_FOOTER) {
            val view = View(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(parent.context, FOOTER_HEIGHT_DP)
            )
            return FooterViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_ai_msg_item, parent, false)
        return RemoteItemHolder(view)
    }

    /**
     * The footer position maps to no record, so getOrNull returns null and binding stops there.
     * For message rows, role 2 chooses the left layout and every other role the right one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = messages.getOrNull(position) ?: return
        logRawItem(position, record)
        if (holder is RemoteItemHolder) {
            holder.bindPosition(position)
            if (record.role == 2) {
                setupLeftMessage(holder, record, position)
            } else {
                setupRightMessage(holder, record)
            }
        } else if (holder is ActionNoticeViewHolder) {
            holder.bind(record)
        }
    }

    /**
     * A bind carrying the suggest payload only toggles the icon and re-runs the full candidate
     * check. Any other payload list falls through to super, which performs the full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.contains(PAYLOAD_AI_SUGGEST)) {
            if (holder is RemoteItemHolder) {
                val record = messages.getOrNull(position)
                holder.showAiSuggestIcon(
                    record != null &&
                        position == lastAiSuggestIndex() &&
                        isAiSuggestCandidate(record)
                )
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Stops wave animations, resets the TTS icon, cancels the avatar load and drops the memory
     * toggle listener so a reused holder does not keep the old row's state.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is RemoteItemHolder) {
            holder.clear()
        }
    }

    /**
     * Each branch sets every view it touches, because holders are reused across records with
     * different content. The loading and image branches return early, so only the text branch sets
     * up TTS, the suggest icon, options, the play button and the command wave.
     */
    private fun setupLeftMessage(
        holder: RemoteItemHolder,
        record: ChatRecord,
        position: Int
    ) {
        // Reset first; later steps make the option block, play button and suggest icon visible
        // again only when the record needs them.
        holder.leftMsgContent.visibility = View.VISIBLE
        holder.rightMsgContent.visibility = View.GONE
        holder.optionStoryContent.visibility = View.GONE
        holder.playBtnContainer.visibility = View.GONE
        holder.showAiSuggestIcon(false)

        if (isNeedShowAvatar) {
            // The narrator header (localized name, italic, secondary colour, no avatar) is used
            // when the record is flagged as narrator, or when its botName equals the narrator
            // constant and it has no avatar.
            val shouldUseNarratorProfile =
                record.isNarrator || (record.botName == NARRATOR_PROTOCOL_NAME && record.botAvatar.isNullOrEmpty())
            if (shouldUseNarratorProfile) {
                // Clearing the Glide target keeps an earlier avatar request for a recycled holder
                // from filling this row later.
                Glide.with(holder.itemView).clear(holder.aiImage)
                holder.aiImage.visibility = View.GONE
                holder.aiAvatarBorder.visibility = View.GONE
                holder.aiNameTv.visibility = View.VISIBLE
                holder.aiNameTv.text =
                    holder.itemView.context.getString(R.string.localized_narrator_name)
                holder.aiNameTv.setTypeface(null, Typeface.ITALIC)
                holder.aiNameTv.setTextColor(
                    holder.itemView.context.getColor(R.color.app_text_secondary_description)
                )
            } else {
                // With no avatar, only the name is shown, and even that is hidden when botName is
                // blank.
                if (TextUtils.isEmpty(record.botAvatar)) {
                    Glide.with(holder.itemView).clear(holder.aiImage)
                    holder.aiImage.visibility = View.GONE
                    holder.aiAvatarBorder.visibility = View.GONE
                    holder.aiNameTv.visibility = if (record.botName.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.aiNameTv.text = if (record.botName.isNullOrBlank()) "" else record.botName
                    holder.aiNameTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                    holder.aiNameTv.setTextColor(holder.itemView.context.getColor(R.color.app_text_02))
                } else {
                    holder.aiImage.visibility = View.VISIBLE
                    holder.aiAvatarBorder.visibility = View.VISIBLE
                    holder.aiNameTv.visibility = if (record.botName.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.aiNameTv.text = if (record.botName.isNullOrBlank()) "" else record.botName
                    holder.aiNameTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                    holder.aiNameTv.setTextColor(holder.itemView.context.getColor(R.color.app_text_02))
                    Glide.with(holder.itemView).load(record.botAvatar).centerCrop().into(holder.aiImage)
                }
            }
        } else {
            Glide.with(holder.itemView).clear(holder.aiImage)
            holder.aiImage.visibility = View.GONE
            holder.aiAvatarBorder.visibility = View.GONE
            holder.aiNameTv.visibility = View.GONE
            holder.aiNameTv.text = ""
        }

        // The header row stays visible if either the avatar border or the name is visible; with
        // neither, it collapses.
        holder.userInfoView.visibility =
            if (holder.aiAvatarBorder.visibility == View.VISIBLE || holder.aiNameTv.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // A loading placeholder shows the animated typing text in the brand colour and skips
        // image, TTS, options and wave setup. Each rebind from the loading loop advances the dot
        // phase.
        if (record.content == "loading") {
            holder.msgImageItem.visibility = View.GONE
            holder.waveView.visibility = View.GONE
            holder.ivAiSuggest.visibility = View.GONE
            holder.msgItemTv.visibility = View.VISIBLE
            holder.msgItemTv.setTextColor(holder.itemView.context.getColor(R.color.app_brand_primary))
            updateLoadingText(holder.msgItemTv)
            bindMemoryLayout(holder, record)
            return
        }

        // Image replies are capped at 30% of the screen width; for a 1080 px wide screen, maxWidth
        // is 324, and calculateDisplaySize derives both sides from the record's stored size.
        if (!TextUtils.isEmpty(record.imagePath)) {
            holder.msgImageItem.visibility = View.VISIBLE
            holder.msgItemTv.visibility = View.GONE
            holder.waveView.visibility = View.GONE
            holder.ivAiSuggest.visibility = View.GONE

            val maxWidth = (holder.itemView.context.resources.displayMetrics.widthPixels * 0.3).toInt()
            val (displayWidth, displayHeight) = MoneuChatImageUtil.calculateDisplaySize(record.imageWidth, record.imageHeight, maxWidth)
            holder.msgImageItem.layoutParams.width = displayWidth
            holder.msgImageItem.layoutParams.height = displayHeight
            holder.msgImageItem.requestLayout()

            Glide.with(holder.itemView.context)
                .load(record.imagePath)
                .into(holder.msgImageItem)

            // Opens the photo viewer with imageRealPath, while the thumbnail above loads from
            // imagePath.
            holder.msgImageItem.setOnClickListener {
                holder.itemView.context.startActivity(
                    Intent(holder.itemView.context, PhotoViewActivity::class.java).apply {
                        putExtra("image_path", record.imageRealPath)
                    }
                )
            }
            bindMemoryLayout(holder, record)
            return
        } else {
            holder.msgImageItem.visibility = View.GONE
            // showReply returns false when nothing readable remains after stripping; that result
            // decides whether the play button may appear.
            val shouldShowPlayButton = holder.showReply(record.content)

            // TTS loading takes priority over the playing wave; with neither flag set, the play
            // icon is reset to its idle state.
            if (record.isTtsLoading) {
                holder.showTtsLoadingView()
            } else if (record.isPlayVoice) {
                holder.showBofangVoiceView()
            } else {
                holder.clearPlayVoice()
            }

            // The full bind checks only the position and a non-empty id, whereas the payload path
            // re-runs isAiSuggestCandidate.
            holder.showAiSuggestIcon(position == lastAiSuggestIndex() && !record.id.isNullOrEmpty())
            setupOptions(holder, record)

            // Set after the TTS views because showTtsLoadingView and showBofangVoiceView force the
            // container visible. This line overrides that, so with no readable text the button
            // stays hidden even while TTS is loading.
            val showPlayButton = record.role == 2 && shouldShowPlayButton && record.imagePath.isNullOrEmpty()
            holder.playBtnContainer.visibility = if (showPlayButton) View.VISIBLE else View.GONE
            // Runs last because a record with control commands forces the play button visible
            // again and hides msgItemTv, overriding both steps above.
            setupVoiceWaveIfNeeded(holder, record)
        }

        bindMemoryLayout(holder, record)
    }

    /**
     * The memory views are looked up as nullable, so every step is a safe call and a layout
     * without them is left unchanged. The searching status and the retrieved-memory panel are
     * handled independently and can both show at once.
     */
    private fun bindMemoryLayout(holder: RemoteItemHolder, record: ChatRecord) {
        // 1. 处理正在搜索状态
        if (record.isSearchingMemory) {
            holder.tvMemoryStatus?.visibility = View.VISIBLE
            // Formats the searching text with memoryTip, or with the short default string when no
            // tip is set.
            holder.tvMemoryStatus?.text = holder.itemView.context.getString(
                R.string.localized_memory_searching_format,
                record.memoryTip ?: holder.itemView.context.getString(R.string.localized_memory_searching_short)
            )
        } else {
            holder.tvMemoryStatus?.visibility = View.GONE
        }

        // 2. 处理搜索完成后的记忆展示
        val memoryText = record.retrievedMemory
        if (!memoryText.isNullOrEmpty()) {
            holder.layoutMemoryResult?.visibility = View.VISIBLE

            // 应用展开/折叠状态
            if (record.isMemoryExpanded) {
                holder.tvMemoryContent?.visibility = View.VISIBLE
                holder.tvMemoryContent?.text = record.retrievedMemory
                holder.tvMemoryToggle?.text =
                    holder.itemView.context.getString(R.string.open_about_memory_text)
            } else {
                holder.tvMemoryContent?.visibility = View.GONE
                holder.tvMemoryToggle?.text =
                    holder.itemView.context.getString(R.string.close_about_memory_text)
            }

            // The toggle flips the flag on the record itself and rebinds the row, so the expanded
            // state survives recycling and is carried into records that replace a loading row. The
            // stale-position check skips taps on a row that is being removed.
            holder.tvMemoryToggle?.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    record.isMemoryExpanded = !record.isMemoryExpanded
                    notifyItemChanged(pos)
                }
            }
        } else {
            // 没有记忆内容，隐藏整个布局
            holder.layoutMemoryResult?.visibility = View.GONE
        }
    }

    /**
     * At most two options are shown. Option A is always visible when the list is non-empty, and
     * option B only when a second option exists.
     */
    private fun setupOptions(holder: RemoteItemHolder, record: ChatRecord) {
        val options = record.options
        if (options.isNullOrEmpty()) {
            holder.optionStoryContent.visibility = View.GONE
            return
        }

        holder.optionStoryContent.visibility = View.VISIBLE
        // The label text has a fixed precedence: adapter-level AI suggest mode first, then
        // server-sent records, otherwise empty.
        holder.optionDesTv.text = if (isAiSuggest) {
            holder.itemView.context.getString(R.string.localized_option_remote_choice)
        } else if (record.isServer) {
            holder.itemView.context.getString(R.string.localized_suggested_reply)
        } else {
            ""
        }

        // The click lambdas capture this two-element slice, so a tap reports the option that was
        // bound, not whatever the record holds later.
        val visibleOptions = options.take(2)
        holder.optionA.text = visibleOptions.getOrNull(0)?.optionContent ?: ""
        holder.optionA.setOnClickListener {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.handleOptionAClick(it, visibleOptions.getOrNull(0))
            }
        }

        if (visibleOptions.size >= 2) {
            holder.optionB.visibility = View.VISIBLE
            holder.optionB.text = visibleOptions[1].optionContent ?: ""
            holder.optionB.setOnClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener?.handleOptionBClick(it, visibleOptions[1])
                }
            }
        } else {
            holder.optionB.visibility = View.GONE
        }
    }

    /**
     * Right-side rows show the retry label only when sendRetries has an entry for this id. The
     * callback is looked up again when tapped, so a retry removed after binding does nothing.
     */
    private fun setupRightMessage(holder: RemoteItemHolder, record: ChatRecord) {
        holder.leftMsgContent.visibility = View.GONE
        holder.rightMsgContent.visibility = View.VISIBLE
        holder.sendRetryTv.visibility = if (sendRetries.containsKey(record.id)) View.VISIBLE else View.GONE
        holder.sendRetryTv.setOnClickListener {
            if (responseActionsEnabled) {
                sendRetries[record.id]?.invoke()
            }
        }

        if (!TextUtils.isEmpty(record.imagePath)) {
            holder.myMsgImageItem.visibility = View.VISIBLE
            holder.myMsgItemTv.visibility = View.GONE

            // User images are capped at 25% of the screen width and loaded with override plus
            // centerCrop at that exact size. Tapping opens the viewer with imagePath.
            val maxWidth = (holder.itemView.context.resources.displayMetrics.widthPixels * 0.25).toInt()
            val (displayWidth, displayHeight) = MoneuChatImageUtil.calculateDisplaySize(record.imageWidth, record.imageHeight, maxWidth)
            holder.myMsgImageItem.layoutParams.width = displayWidth
            holder.myMsgImageItem.layoutParams.height = displayHeight
            holder.myMsgImageItem.requestLayout()

            Glide.with(holder.itemView.context)
                .load(record.imagePath)
                .override(displayWidth, displayHeight)
                .centerCrop()
                .into(holder.myMsgImageItem)

            holder.myMsgImageItem.setOnClickListener {
                holder.itemView.context.startActivity(
                    Intent(holder.itemView.context, PhotoViewActivity::class.java).apply {
                        putExtra("image_path", record.imagePath)
                    }
                )
            }
        } else {
            holder.myMsgImageItem.visibility = View.GONE
            holder.myMsgItemTv.visibility = View.VISIBLE
            // XML-tagged segments are stripped before bracketed text is coloured with the user
            // bracket colour.
            holder.myMsgItemTv.text = setBracketColor(
                ChatTextFormatter.stripXmlTaggedContent(record.content),
                holder.itemView.context,
                R.color.chat_user_bracket_text
            )
        }
    }

    /**
     * Records with control commands get a 13 dp bottom padding, the command wave and a play/pause
     * button; any other record resets the padding to 5 dp and stops and hides the wave. Both
     * branches set the padding because a recycled holder may carry either value.
     */
    private fun setupVoiceWaveIfNeeded(holder: RemoteItemHolder, record: ChatRecord) {
        if (!record.controlModelCommands.isNullOrEmpty()) {
            val frameBottomPadding = dpToPx(holder.itemView.context, 13)
            holder.itemView.setPadding(
                holder.itemView.paddingLeft,
                holder.itemView.paddingTop,
                holder.itemView.paddingRight,
                frameBottomPadding
            )
            holder.waveView.visibility = View.VISIBLE
            holder.playBtnContainer.visibility = View.VISIBLE
            holder.showCommandPlaybackState(record.isCommandRunning)
            // The wave is stopped and its bars cleared before being rebuilt, so rebinding never
            // accumulates bars or leaves a stale animation running.
            holder.voiceWaveView01.apply {
                stop()
                visibility = View.VISIBLE
                holder.msgItemTv.visibility = View.GONE
                bodyWaveList.clear()
                waveMode = WaveMode.LEFT_RIGHT
                lineSpace = dpToPx(holder.itemView.context, 3).toFloat()
                duration = 500L
                lineWidth = dpToPx(holder.itemView.context, 3).toFloat()
                lineColor = holder.itemView.context.getColor(
                    if (record.isCommandRunning) R.color.app_msg_text else R.color.app_brand_secondary
                )
                // Exactly 16 bars are added, cycling through the command strengths and clamping
                // each to 0..100. Strengths [10, 80, 120] give bars 10, 80, 100, 10, 80, 100 and
                // so on. The list is non-empty because the branch requires commands, so the modulo
                // never divides by zero.
                val strengthList = record.controlModelCommands
                    .orEmpty()
                    .map { it.strength }
                // 16 根波形条，强度循环取自指令列表
                repeat(16) { index ->
                    addBody(strengthList[index % strengthList.size].coerceIn(0, 100))
                }

                // Only a running command animates; an idle one is drawn once as a static wave in
                // the secondary colour.
                if (record.isCommandRunning) {
                    start()
                } else {
                    invalidate()
                }
            }
        } else {
            val paddingBottomDp = 5
            val paddingBottom = dpToPx(holder.itemView.context, paddingBottomDp)
            holder.itemView.setPadding(holder.itemView.paddingLeft, holder.itemView.paddingTop, holder.itemView.paddingRight, paddingBottom)
            holder.voiceWaveView01.stop()
            holder.voiceWaveView01.visibility = View.GONE
            holder.waveView.visibility = View.GONE
        }
    }

    /**
     * Restarts the loop: every 500 ms it rebinds the last "loading" row, whose bind advances the
     * dots, and it stops itself once no loading row is left. Calling it again never leaves two
     * loops, because it stops the old handler first.
     */
    private fun startLoadingAnimation() {
        stopLoadingAnimation()
        loadingAnimationHandler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                val index = messages.indexOfLast { it.content == "loading" }
                if (index >= 0) {
                    notifyItemChanged(index)
                    loadingAnimationHandler?.postDelayed(this, LOADING_ANIMATION_DELAY)
                } else {
                    stopLoadingAnimation()
                }
            }
        }
        loadingAnimationHandler?.post(runnable)
    }

    /**
     * Removing every callback and message with the null token ends the loop. The dot phase is
     * reset so the next loading row starts at one dot.
     */
    fun stopLoadingAnimation() {
        loadingAnimationHandler?.removeCallbacksAndMessages(null)
        loadingAnimationHandler = null
        loadingDotsCount = 0
    }

    /**
     * Cycles the dot phase through 1, 2, 3 and paints the last (3 - phase) characters with a fully
     * transparent colour. For phase 1 the last two characters are hidden, for phase 3 none are.
     * The text is assumed to be at least three characters long.
     */
    private fun updateLoadingText(textView: TextView) {
        loadingDotsCount = (loadingDotsCount % 3) + 1
        val baseText = textView.context.getString(R.string.chat_typing_indicator)
        val spannable = SpannableString(baseText)
        val dotStart = baseText.length - 3 + loadingDotsCount
        spannable.setSpan(
            ForegroundColorSpan(0x00000000),
            dotStart,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }

    private fun visibility(view: View?, visibility: Int) {
        if (view == null) {
            return
        }
        view.visibility = visibility
    }

    /**
     * Records with null or empty content are ignored. If the new record is already running a
     * command, every other running record on the same channel is stopped and rebound, so only one
     * runs per channel.
     */
    fun addItem(
        record: ChatRecord,
        isRefresh: Boolean = false
    ) {
        val messageContent = record.content
        if (messageContent.isNullOrEmpty()) {
            return
        }
        val previousLastAiSuggestIndex = lastAiSuggestIndex()
        val controlChannel = if (record.isCommandRunning) record.commandChannel else null
        val previousRunningIndexes = controlChannel?.let { channel ->
            messages.mapIndexedNotNull { index, item ->
                if (item.commandChannel == channel && item.isCommandRunning) {
                    item.isCommandRunning = false
                    index
                } else {
                    null
                }
            }
        }.orEmpty()

        // The insert position is taken before the add; then the stopped rows are refreshed, the
        // new row is inserted and the suggest icon is moved if needed.
        val newPosition = messages.size
        messages.add(record)
        previousRunningIndexes.forEach { notifyItemChanged(it) }
        notifyItemInserted(newPosition)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)

        // Appending a loading placeholder starts, or restarts, the dots loop.
        if (record.content == "loading") {
            startLoadingAnimation()
        }
    }

    /**
     * Prepends older history. The rows after the inserted block are also marked changed because
     * they shifted. With 3 rows and 2 new ones, rows 0..1 are inserted and rows 2..4 are rebound.
     */
    fun addMessages(newMessages: List<ChatRecord>) {
        if (newMessages.isEmpty()) return
        messages.addAll(0, newMessages)
        notifyItemRangeInserted(0, newMessages.size)
        notifyItemRangeChanged(newMessages.size, messages.size - newMessages.size)
    }

    /**
     * Returns a snapshot copy, so the caller cannot change the adapter's list through it.
     */
    fun getMessages(): List<ChatRecord> {
        return messages.toList()
    }

    /**
     * Scans from the front and returns the first id that parses to a positive Long; non-numeric
     * local ids are skipped. Returns null when no id qualifies.
     */
    fun getOldestServerMessageId(): Long? {
        return messages
            .asSequence()
            .mapNotNull { record -> record.id.toLongOrNull() }
            .firstOrNull { it > 0L }
    }

    /**
     * Ignores a record whose id already exists. The position is clamped, so 10 with 4 messages
     * appends at index 4, and the rows after it are rebound because their positions shifted.
     */
    fun insertItemAt(position: Int, record: ChatRecord) {
        if (messages.any { it.id == record.id }) return
        val previousLastAiSuggestIndex = lastAiSuggestIndex()
        val insertPosition = position.coerceIn(0, messages.size)
        messages.add(insertPosition, record)
        notifyItemInserted(insertPosition)
        notifyItemRangeChanged(insertPosition, messages.size - insertPosition)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
    }

    /**
     * Replaces the last record in place rather than appending, and does nothing on an empty list.
     * displayed is reset to false on the new record.
     */
    fun addNewItem(record: ChatRecord, isRefresh: Boolean = false) {
        if (messages.isEmpty()) return
        val previousLastAiSuggestIndex = lastAiSuggestIndex()

        val lastIndex = messages.size - 1
        record.displayed = false
        messages[lastIndex] = record
        notifyItemChanged(lastIndex)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
    }

    /**
     * Returns false for a blank id or an id already in the list, true otherwise. The placeholder
     * is created with "..." as its content, so the first streamed chunk replaces it rather than
     * being appended.
     */
    fun prepareStreamingMessage(
        messageId: String?,
        botName: String = "",
        botAvatar: String = "",
        isNarrator: Boolean = false,
        senderId: String = ""
    ): Boolean {
        val id = messageId?.takeIf { it.isNotBlank() } ?: return false
        if (messages.any { it.id == id }) return false
        val record = ChatRecord(
            "", "...", id, 2, false, ArrayList(),
            botAvatar = botAvatar,
            botName = botName,
            isNarrator = isNarrator,
            senderId = senderId
        )
        // If a loading row exists, the placeholder takes its slot and copies its memory search
        // state, tip, retrieved text and expansion, so the memory panel survives the swap; the
        // dots loop then stops. Otherwise the placeholder is appended.
        val loadingIndex = messages.indexOfLast { it.content == "loading" }
        if (loadingIndex >= 0) {
            val previousLastAiSuggestIndex = lastAiSuggestIndex()
            val loadingRecord = messages[loadingIndex]
            record.isSearchingMemory = loadingRecord.isSearchingMemory
            record.memoryTip = loadingRecord.memoryTip
            record.retrievedMemory = loadingRecord.retrievedMemory
            record.isMemoryExpanded = loadingRecord.isMemoryExpanded
            messages[loadingIndex] = record
            notifyItemChanged(loadingIndex)
            notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
            stopLoadingAnimation()
        } else {
            addItem(record)
        }
        return true
    }

    /**
     * Same slot swap as prepareStreamingMessage but with real initial content and no bot profile
     * or duplicate-id check. Only the blank-id check can return false.
     */
    fun transformLoadingToReal(messageId: String?, initialContent: String): Boolean {
        val id = messageId?.takeIf { it.isNotBlank() } ?: return false
        val loadingIndex = messages.indexOfLast { it.content == "loading" }
        if (loadingIndex >= 0) {
            val previousLastAiSuggestIndex = lastAiSuggestIndex()
            val loadingRecord = messages[loadingIndex]
            val record = ChatRecord("", initialContent, id, 2, false, ArrayList())
            record.isSearchingMemory = loadingRecord.isSearchingMemory
            record.memoryTip = loadingRecord.memoryTip
            record.retrievedMemory = loadingRecord.retrievedMemory
            record.isMemoryExpanded = loadingRecord.isMemoryExpanded
            messages[loadingIndex] = record
            notifyItemChanged(loadingIndex)
            notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
            stopLoadingAnimation()
        } else {
            addItem(ChatRecord("", initialContent, id, 2, false, ArrayList()))
        }
        return true
    }

    /**
     * Updates the first record with the id in place and clears its displayed flag; an unknown id
     * is ignored.
     */
    fun updateMessageContent(messageId: String, newContent: String) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index < 0) return
        val previousLastAiSuggestIndex = lastAiSuggestIndex()
        messages[index].content = newContent
        messages[index].displayed = false
        notifyItemChanged(index)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
    }

    fun removeItem(messageId: String) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index >= 0) {
            removeItemAt(index)
        }
    }

    /**
     * A null action removes the retry. The row is rebound so the retry label appears or disappears
     * immediately.
     */
    fun setSendRetry(messageId: String, action: (() -> Unit)?) {
        if (action == null) {
            sendRetries.remove(messageId)
        } else {
            sendRetries[messageId] = action
        }
        val index = messages.indexOfFirst { it.id == messageId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Clears messages and retries and stops the loop before the full reset, so no tick fires
     * against an emptied list.
     */
    fun refresh() {
        messages.clear()
        sendRetries.clear()
        stopLoadingAnimation()
        notifyDataSetChanged()
    }

    /**
     * Collects the distinct channels of running records; records without a channel are left out.
     */
    fun runningCommandChannels(): Set<Pair<*, *>> {
        return messages
            .asSequence()
            .filter { it.isCommandRunning }
            .mapNotNull { it.commandChannel }
            .toSet()
    }

    /**
     * The explicit nullable type argument lets contains accept the nullable commandChannel. Only
     * records that were running are changed and rebound.
     */
    fun stopCommandChannels(channels: Set<Pair<*, *>>) {
        if (channels.isEmpty()) return
        messages.forEachIndexed { index, item ->
            if (item.isCommandRunning && channels.contains<Pair<*, *>?>(item.commandChannel)) {
                item.isCommandRunning = false
                notifyItemChanged(index)
            }
        }
    }

    fun stopAllCommandPlayback() {
        messages.forEachIndexed { index, item ->
            if (item.isCommandRunning) {
                item.isCommandRunning = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. The retry entry goes with the record, and the rows after
     * the index are rebound because their positions shifted. Removing a loading row also stops the
     * dots loop.
     */
    fun removeItemAt(index: Int) {
        if (index !in messages.indices) return
        val previousLastAiSuggestIndex = lastAiSuggestIndex()
        val removedItem = messages[index]
        sendRetries.remove(removedItem.id)
        messages.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, messages.size - index)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
        if (removedItem.content == "loading") {
            stopLoadingAnimation()
        }
    }

    /**
     * Blank ids are dropped. Removal goes from the highest index down so earlier indexes stay
     * valid. The result is true only if at least one removed record had role 1.
     */
    fun removeItemsByIds(messageIds: Collection<String>): Boolean {
        if (messageIds.isEmpty()) return false
        val idSet = messageIds.filter { !it.isBlank() }.toSet()
        val indexes = messages.indices.filter { idSet.contains(messages[it].id) }
        val removedUserMessage = indexes.any { messages[it].role == 1 }
        // 从后往前删除，避免下标错位
        indexes.asReversed().forEach { removeItemAt(it) }
        return removedUserMessage
    }

    /**
     * Removes only the most recent role-1 record with exactly this content; blank content does
     * nothing.
     */
    fun removeLastUserMessageByContent(content: String) {
        if (content.isBlank()) return
        val index = messages.indexOfLast { record ->
            record.role == 1 && record.content == content
        }
        if (index >= 0) {
            removeItemAt(index)
        }
    }

    /**
     * Removes the record with this id only while it is still a "..." or "loading" placeholder; it
     * returns false once real content has arrived.
     */
    fun removePendingMessage(messageId: String): Boolean {
        val index = messages.indexOfFirst { record ->
            record.id == messageId && (record.content == "..." || record.content == "loading")
        }
        if (index < 0) return false
        removeItemAt(index)
        return true
    }

    /**
     * The retry is dropped under the old id before the id is rewritten; afterwards it could no
     * longer be found. The row itself is not rebound.
     */
    fun replaceMessageId(localMessageId: String, serverMessageId: String): Boolean {
        if (localMessageId.isBlank() || serverMessageId.isBlank()) return false
        val item = messages.firstOrNull { it.id == localMessageId } ?: return false
        setSendRetry(localMessageId, null)
        item.id = serverMessageId
        return true
    }

    /**
     * Matches the last record with the id. A "..." or "loading" placeholder is replaced by the
     * first chunk, and later chunks are appended: "..." then "Hi" gives "Hi", then " there" gives
     * "Hi there". Replacing a loading row also stops the dots loop.
     */
    fun appendStreamText(messageId: String, newText: String) {
        val index = messages.indexOfLast { it.id == messageId }
        if (index < 0) {
            return
        }

        val previousLastAiSuggestIndex = lastAiSuggestIndex()
        val item = messages[index]
        item.content = if (item.content == "...") {
            newText
        } else if (item.content == "loading") {
            stopLoadingAnimation()
            newText
        } else {
            item.content + newText
        }
        notifyItemChanged(index)
        notifyAiSuggestPositionChanged(previousLastAiSuggestIndex)
    }

    /**
     * Accumulates TTS text with null treated as empty, and issues no notify because the text is
     * not displayed.
     */
    fun appendTtsStreamText(messageId: String, newText: String) {
        val item = messages.lastOrNull { it.id == messageId } ?: return
        item.ttsContent = (item.ttsContent ?: "") + newText
    }

    /**
     * Makes TTS loading exclusive: only the target can be loading, and a loading target loses its
     * playing state. Every other record has both flags cleared. Only rows whose flags change are
     * rebound.
     */
    fun updatePlayVoiceLoading(messageId: String, isLoading: Boolean) {
        messages.forEachIndexed { index, item ->
            val matchesTarget = item.id == messageId
            val nextLoading = matchesTarget && isLoading
            val nextPlayVoice = when {
                nextLoading -> false
                matchesTarget -> item.isPlayVoice
                else -> false
            }
            if (item.isTtsLoading != nextLoading || item.isPlayVoice != nextPlayVoice) {
                item.isTtsLoading = nextLoading
                item.isPlayVoice = nextPlayVoice
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Makes playback exclusive: only the target can play, and every record's TTS loading flag is
     * cleared. A row is rebound when its playing flag changes or it was loading.
     */
    fun updatePlayVoiceStatus(messageId: String, isPlaying: Boolean) {
        messages.forEachIndexed { index, item ->
            val nextPlaying = if (item.id == messageId) isPlaying else false
            if (item.isPlayVoice != nextPlaying || item.isTtsLoading) {
                item.isPlayVoice = nextPlaying
                item.isTtsLoading = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Within the target's channel, only the exact target instance, compared by identity, can be
     * running; records in other channels are left untouched. A target with no channel does
     * nothing.
     */
    fun updateCommandPlaybackStatus(target: ChatRecord, isRunning: Boolean) {
        val channel = target.commandChannel ?: return
        messages.forEachIndexed { index, item ->
            if (item.commandChannel != channel) return@forEachIndexed
            val nextRunning = isRunning && item === target
            if (item.isCommandRunning != nextRunning) {
                item.isCommandRunning = nextRunning
                notifyItemChanged(index)
            }
        }
    }

    /**
     * One more than the message count, for the trailing footer row.
     */
    override fun getItemCount(): Int {
        return messages.size + 1
    }

    /**
     * The flags are checked in a fixed order, so a record carrying several flags gets the first
     * match: narration, then member limit, then risk recall.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == messages.size) {
            return TYPE_FOOTER
        }
        return when {
            messages[position].isSystemNarration -> TYPE_SYSTEM_NARRATION
            messages[position].isMemberLimitNotice -> TYPE_MEMBER_LIMIT
            messages[position].isRiskRecallNotice -> TYPE_RISK_RECALL
            else -> TYPE_NORMAL
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rounds to the nearest pixel: 13 dp at density 2.75 is 35.75 + 0.5 = 36.25, which truncates
     * to 36.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Shared holder for narration, member-limit and risk-recall rows; it is inner so its clicks
     * reach the adapter's listeners.
     */
    inner class ActionNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val limitTip = itemView.findViewById<TextView>(R.id.memberLimitTip)
        private val openMemberAction = itemView.findViewById<TextView>(R.id.openMemberAction)

        /**
         * Narration rows hide the action and drop any listener left from an earlier bind.
         * Risk-recall rows offer re-editing with the record's reeditText, and the remaining notice
         * rows link to the member centre.
         */
        fun bind(message: ChatRecord) {
            limitTip.text = ChatTextFormatter.stripXmlTaggedContent(message.content)

            if (message.isSystemNarration) {
                openMemberAction.visibility = View.GONE
                openMemberAction.setOnClickListener(null)
                return
            }

            if (message.isRiskRecallNotice) {
                openMemberAction.visibility = View.VISIBLE
                openMemberAction.setText(R.string.chat_risk_reedit_action)
                openMemberAction.setOnClickListener {
                    riskReeditActionListener?.invoke(message.reeditText)
                }
            } else {
                openMemberAction.visibility = View.VISIBLE
                openMemberAction.setText(R.string.member_center_title_text)
                openMemberAction.setOnClickListener {
                    memberLimitActionListener?.invoke()
                }
            }
        }
    }

    /**
     * Holder for both left and right message layouts. Its click handlers resolve the record from
     * bindingAdapterPosition when tapped, so taps always report the current record.
     */
    inner class RemoteItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var currentPosition = RecyclerView.NO_POSITION
        val msgItemTv: TextView = itemView.findViewById(R.id.msgItemTv)
        val ivAiSuggest: ImageView = itemView.findViewById(R.id.ivAiSuggest)
        val playBtnContainer: RelativeLayout = itemView.findViewById(R.id.playBtnContainer)

        val myMsgItemTv: TextView = itemView.findViewById(R.id.myMsgItemTv)
        val sendRetryTv: TextView = itemView.findViewById(R.id.sendRetryTv)
        val myMsgImageItem: ShapeableImageView = itemView.findViewById(R.id.myMsgImageItem)
        val msgImageItem: ShapeableImageView = itemView.findViewById(R.id.msgImageItem)
        val userInfoView: RelativeLayout = itemView.findViewById(R.id.userInfoView)
        val aiAvatarBorder: FrameLayout = itemView.findViewById(R.id.aiAvatarBorder)
        val aiImage: ImageView = itemView.findViewById(R.id.aiImage)
        val optionA: TextView = itemView.findViewById(R.id.optionA)
        val aiNameTv: TextView = itemView.findViewById(R.id.aiNameTv)
        val optionB: TextView = itemView.findViewById(R.id.optionB)
        val optionStoryContent: LinearLayout = itemView.findViewById(R.id.optionStoryContent)
        val leftMsgContent: RelativeLayout = itemView.findViewById(R.id.leftMsgContent)
        val rightMsgContent: RelativeLayout = itemView.findViewById(R.id.rightMsgContent)
        val voiceWaveView01: VoiceWaveView = itemView.findViewById(R.id.voiceWaveView01)
        val waveView: FrameLayout = itemView.findViewById(R.id.waveView)
        val optionDesTv: TextView = itemView.findViewById(R.id.optionDesTv)

        val voicePlayWaveView: VoiceWaveView = itemView.findViewById(R.id.voicePlayWaveView)
        val ivTTSPlay: ImageView = itemView.findViewById(R.id.ivTTSPlay)
        val ttsLoadingView: View = itemView.findViewById(R.id.ttsLoadingView)

        /**
         * These views may be missing from the layout, so they are nullable and bindMemoryLayout
         * uses safe calls.
         */
        val tvMemoryStatus: TextView? = itemView.findViewById(R.id.tvMemoryStatus)
        val layoutMemoryResult: View? = itemView.findViewById(R.id.layoutMemoryResult)
        val tvMemoryToggle: TextView? = itemView.findViewById(R.id.tvMemoryToggle)
        val tvMemoryContent: TextView? = itemView.findViewById(R.id.tvMemoryContent)

        fun bindPosition(position: Int) {
            currentPosition = position
        }

        /**
         * Runs on recycle; it resets the animation, TTS and suggest state that setupLeftMessage
         * does not always reset on every path.
         */
        fun clear() {
            voiceWaveView01.stop()
            voicePlayWaveView.stop()
            ttsLoadingView.visibility = View.GONE
            ivTTSPlay.visibility = View.VISIBLE
            ivTTSPlay.setImageResource(R.mipmap.item_msg_tts_player_img)
            ivAiSuggest.visibility = View.GONE
            Glide.with(itemView).clear(aiImage)

            // 清除记忆展开按钮的监听器
            tvMemoryToggle?.setOnClickListener(null)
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
         * Shows the animated playback wave with 15 fixed bar heights, hiding the TTS icon and
         * loading view.
         */
        fun showBofangVoiceView() {
            ttsLoadingView.visibility = View.GONE
            ivTTSPlay.visibility = View.GONE
            playBtnContainer.visibility = View.VISIBLE
            voicePlayWaveView.visibility = View.VISIBLE
            voicePlayWaveView.bodyWaveList.clear()
            voicePlayWaveView.waveMode = WaveMode.LEFT_RIGHT
            voicePlayWaveView.lineSpace = 3f
            voicePlayWaveView.duration = 500L
            voicePlayWaveView.lineWidth = 3f

            // 示例数据，可调整为动态数据
            val values = arrayOf(
                20, 40, 30, 50, 20, 30, 40, 20, 30, 40, 30, 40, 20, 30, 40
            )
            for (base in values) {
                voicePlayWaveView.addBody(base)
            }

            voicePlayWaveView.start()
        }

        fun showTtsLoadingView() {
            voicePlayWaveView.stop()
            voicePlayWaveView.visibility = View.GONE
            ivTTSPlay.visibility = View.GONE
            ttsLoadingView.visibility = View.VISIBLE
            playBtnContainer.visibility = View.VISIBLE
        }

        /**
         * Command rows reuse the TTS icon as a play/pause toggle whose icon and content
         * description follow the running state.
         */
        fun showCommandPlaybackState(isRunning: Boolean) {
            voicePlayWaveView.stop()
            voicePlayWaveView.visibility = View.GONE
            ttsLoadingView.visibility = View.GONE
            ivTTSPlay.visibility = View.VISIBLE
            ivTTSPlay.setImageResource(
                if (isRunning) R.drawable.ic_chat_command_pause else R.mipmap.item_msg_tts_player_img
            )
            ivTTSPlay.contentDescription = itemView.context.getString(
                if (isRunning) R.string.pause else R.string.btn_freq_play
            )
        }

        /**
         * The icon also requires the adapter-level isAiSuggest flag, so without it callers' show
         * requests have no effect.
         */
        fun showAiSuggestIcon(show: Boolean) {
            ivAiSuggest.visibility = if (isAiSuggest && show) View.VISIBLE else View.GONE
        }

        /**
         * Strips control markup first; an empty result, "...", or the waveform marker hides the
         * text and returns false so the play button stays hidden.
         */
        fun showReply(content: String?): Boolean {
            val displayContent = ChatTextFormatter.stripAiDisplayControlContent(content ?: "")
            if (displayContent.isEmpty() || displayContent == "..." || TextUtils.equals("波形", displayContent)) {
                msgItemTv.visibility = View.GONE
                return false
            }
            msgItemTv.visibility = View.VISIBLE
            msgItemTv.setTextColor(msgItemTv.context.resources.getColor(R.color.app_msg_text, null))
            msgItemTv.text = setBracketColor(displayContent, msgItemTv.context)
            return true
        }

        /**
         * A position of -1 (NO_POSITION) means the row is detached or being removed, so the tap is
         * dropped.
         */
        private fun onItemClicked(view: View) {
            if (bindingAdapterPosition != -1) {
                val item = messages.getOrNull(bindingAdapterPosition)
                itemClickListener?.handleItemClick(view, item)
            }
        }

        /**
         * Requires both enabled response actions and a debounce pass before reporting the tap.
         */
        private fun onAiSuggestClicked(view: View) {
            if (responseActionsEnabled && DebounceUtils.isClickValid(view)) {
                if (bindingAdapterPosition != -1) {
                    val item = messages.getOrNull(bindingAdapterPosition)
                    itemClickListener?.onAiSuggestClick(item)
                }
            }
        }

        /**
         * Records with control commands go to command playback; everything else goes to TTS
         * playback.
         */
        private fun onPlaybackClicked(view: View) {
            if (bindingAdapterPosition != -1) {
                val item = messages.getOrNull(bindingAdapterPosition)
                if (item == null) {
                    return
                }
                if (!item.controlModelCommands.isNullOrEmpty()) {
                    itemClickListener?.onCommandPlaybackClick(item)
                } else {
                    itemClickListener?.onTTSPlayClick(item)
                }
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClicked(it)
            }

            // Consumes the long press only when the row is still bound; otherwise it returns false
            // so the event is not treated as handled.
            itemView.setOnLongClickListener {
                if (bindingAdapterPosition != -1) {
                    val item = messages.getOrNull(bindingAdapterPosition)
                    itemClickListener?.handleLongItemClick(
                        it,
                        item,
                        bindingAdapterPosition
                    )
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }

            ivAiSuggest.setOnClickListener {
                onAiSuggestClicked(it)
            }
            playBtnContainer.setOnClickListener {
                onPlaybackClicked(it)
            }

            // 扩大播放按钮的点击区域
            leftMsgContent.post {
                val extraHorizontal = dpToPx(itemView.context, 4)
                val extraVertical = dpToPx(itemView.context, 12)
                leftMsgContent.touchDelegate = TouchDelegate(
                    Rect(
                        playBtnContainer.left - extraHorizontal,
                        playBtnContainer.top - extraVertical,
                        playBtnContainer.right + extraHorizontal,
                        playBtnContainer.bottom + extraVertical
                    ),
                    playBtnContainer
                )
            }
        }
    }
}

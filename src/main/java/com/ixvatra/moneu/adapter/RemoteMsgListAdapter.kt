/*
 * Shows a chat history in a RecyclerView, with an optional first row that displays a copyable
 * code, message rows split into a left bubble (role 2) or a right bubble, and a trailing padding
 * variant for the last message. A row exists for the header only while the show flag is set and
 * the code is non-empty, and every conversion between adapter positions and message indexes
 * subtracts or adds that one row. Left text messages can be typed out one character at a time by a
 * main-looper handler in each holder, and `lastAnimatedPosition` plus each record's `displayed`
 * flag decide which message animates. `addItem`, `addNewItem`, `addMessages` and the update
 * methods change `messages` and then issue the matching notify calls. Taps, long taps, option
 * choices and the suggestion icon are passed to a single `OnItemClick` listener.
 */
package com.ixvatra.moneu.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.ui.chat.ChatTextFormatter
import com.ixvatra.moneu.utils.CustomIMItemProgress
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DebounceUtils
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.EmojiResourceUtils
import com.ixvatra.moneu.utils.MoneuChatImageUtil

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

/**
 * `messages` is the list that the adapter edits in place, so callers that still hold the same list
 * will see the appends, prepends and content rewrites. `isRemote` gates the suggestion icon and
 * the option caption. `isNeedShowAvatar` gates the bot avatar on left bubbles.
 */
class RemoteMsgListAdapter(
    private var messages: MutableList<ChatRecord>,
    private var isRemote: Boolean = false,
    private var isNeedShowAvatar: Boolean = false,
    private var remoteCode: String = "",
    private var showRemoteCodeHeader: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {
    companion object {
        private const val TAG = "RemoteMsgListAdapter"
        /**
         * This is the delay in milliseconds between typed characters. Example: a 20-character
         * reply needs 20 steps, so it takes about 20 × 60 = 1200 ms to finish.
         */
        private const val TYPEWRITER_DELAY = 60L
        /**
         * This value is only ever returned for adapter position 0 while the header is visible. It
         * is negative so that it cannot collide with the message view types.
         */
        private const val TYPE_HEADER = -1
        private const val TYPE_NORMAL = 0
        private const val TYPE_BOTTOM_SPACING = 1 // 底部间隔 View
        private const val BOTTOM_SPACING_DP = 30  // 底部间隔高度（dp）
        /**
         * This is the default bottom padding in dp for every message row except the last one,
         * which uses `BOTTOM_SPACING_DP`.
         */
        private const val ITEM_BOTTOM_SPACING_DP = 15

        /**
         * Opens the photo viewer for a left-side image. It passes `imageRealPath`, whereas the
         * bubble itself loads `imagePath`.
         */
        private fun openLeftImage(holder: RemoteItemHolder, chatRecord: ChatRecord, view: android.view.View) {
            val intent = android.content.Intent(holder.itemView.context, com.ixvatra.moneu.ui.PhotoViewActivity::class.java)
            intent.putExtra("image_path", chatRecord.imageRealPath)
            holder.itemView.context.startActivity(intent)
        }

        /**
         * Opens the photo viewer for a right-side image, passing the same `imagePath` that the
         * bubble loads.
         */
        private fun openRightImage(holder: RemoteItemHolder, chatRecord: ChatRecord, view: android.view.View) {
            val intent = android.content.Intent(holder.itemView.context, com.ixvatra.moneu.ui.PhotoViewActivity::class.java)
            intent.putExtra("image_path", chatRecord.imagePath)
            holder.itemView.context.startActivity(intent)
        }

        /**
         * Forwards the first option to the listener. `getOrNull` passes null rather than throwing
         * if the list is empty.
         */
        private fun handleOptionA(adapter: RemoteMsgListAdapter, options: List<OperateOption>, view: android.view.View) {
            val listener = adapter.itemClickListener
            if (listener != null) {
                listener.handleOptionAClick(view, options.getOrNull(0))
            }
        }

        /**
         * This reads index 1 without a bounds check. `setupOptions` only attaches it to `optionB`
         * when the list holds two entries.
         */
        private fun handleOptionB(adapter: RemoteMsgListAdapter, options: List<OperateOption>, view: android.view.View) {
            val listener = adapter.itemClickListener
            if (listener != null) {
                listener.handleOptionBClick(view, options[1])
            }
        }

        /**
         * The main-thread runnable in `setShowRemoteCodeHeader` calls this to reach the private
         * header toggle.
         */
        private fun applyShowRemoteCodeHeader(adapter: RemoteMsgListAdapter, show: Boolean) {
            adapter.innerSetShowHeader(show)
        }
    }

    /**
     * This single receiver gets all row, option and suggestion callbacks. While it is null, those
     * events are dropped.
     */
    private var itemClickListener: OnItemClick? = null
    /**
     * Holds the message index (not the adapter position) of the one message that should be typed
     * out, or -1 for none. `addItem` and `addNewItem` set it. `addMessages` and `refresh` reset
     * it, and so does the typewriter once it finishes that message.
     */
    private var lastAnimatedPosition: Int = -1

    /**
     * Matches a half-width `(...)` or full-width `（...）` pair together with its contents. A
     * bracket that is still unclosed does not match, so partly typed text such as "hi (wav" stays
     * uncoloured until the closing bracket is shown.
     */
    private val bracketPattern: Pattern by lazy {
        Pattern.compile("(\\([^)]*\\)|（[^）]*）)", Pattern.DOTALL)
    }

    /**
     * Runs each typewriter step on the main looper. The holder is held weakly, so a queued step
     * does not keep a discarded holder alive; if the holder has been collected, the step does
     * nothing.
     */
    class TypewriterHandler(
        viewHolder: RemoteItemHolder
    ) : android.os.Handler(android.os.Looper.getMainLooper()) {
        private val viewHolderRef = WeakReference(viewHolder)

        override fun handleMessage(msg: android.os.Message) {
            val viewHolder = viewHolderRef.get()
            viewHolder?.showNextChar()
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. Example: 30 dp at density 2.75 gives
     * 82.5 + 0.5 = 83 px. A null context yields 0.
     */
    private fun dpToPx(context: android.content.Context?, dp: Int): Int {
        return if (context != null) {
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        } else {
            0
        }
    }

    /**
     * Holds one message row, which contains both bubble layouts. It also holds the typewriter
     * state for the text that row is currently typing. Each view lookup falls back to a new,
     * unattached view, so the bind code can write to every field without null checks.
     */
    inner class RemoteItemHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        val msgItemTv: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.msgItemTv) ?: TextView(itemView.context)
        val ivAiSuggest: android.widget.ImageView =
            itemView.findViewById<ImageView>(R.id.ivAiSuggest) ?: ImageView(itemView.context)
        val baseCommandView: android.widget.LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.baseCommandView) ?: LinearLayout(itemView.context)
        val f1Progress: CustomIMItemProgress =
            itemView.findViewById<CustomIMItemProgress>(R.id.f1Progress) ?: CustomIMItemProgress(itemView.context)
        val f1ProgressTv: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.f1ProgressTv) ?: TextView(itemView.context)
        val myMsgItemTv: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.myMsgItemTv) ?: TextView(itemView.context)
        val myMsgImageItem: ShapeableImageView =
            itemView.findViewById<ShapeableImageView>(R.id.myMsgImageItem) ?: ShapeableImageView(itemView.context)
        val msgImageItem: ShapeableImageView =
            itemView.findViewById<ShapeableImageView>(R.id.msgImageItem) ?: ShapeableImageView(itemView.context)
        val aiImage: ImageView =
            itemView.findViewById<ImageView>(R.id.aiImage) ?: ImageView(itemView.context)
        val optionA: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.optionA) ?: TextView(itemView.context)
        val aiNameTv: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.aiNameTv) ?: TextView(itemView.context)
        val optionB: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.optionB) ?: TextView(itemView.context)
        val optionStoryContent: android.widget.LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.optionStoryContent) ?: LinearLayout(itemView.context)
        val leftMsgContent: android.widget.RelativeLayout =
            itemView.findViewById<RelativeLayout>(R.id.leftMsgContent) ?: RelativeLayout(itemView.context)
        val rightMsgContent: android.widget.RelativeLayout =
            itemView.findViewById<RelativeLayout>(R.id.rightMsgContent) ?: RelativeLayout(itemView.context)
        val voiceWaveView01: me.xfans.lib.voicewaveview.VoiceWaveView =
            itemView.findViewById<VoiceWaveView>(R.id.voiceWaveView01) ?: VoiceWaveView(itemView.context)
        val waveView: android.widget.FrameLayout =
            itemView.findViewById<FrameLayout>(R.id.waveView) ?: FrameLayout(itemView.context)
        val optionDesTv: android.widget.TextView =
            itemView.findViewById<TextView>(R.id.optionDesTv) ?: TextView(itemView.context)

        /**
         * The full cleaned reply being typed, or null when nothing is bound. While it is null,
         * `showNextChar` returns at once.
         */
        private var currentText: String? = null
        /**
         * The count of characters of `currentText` shown so far. It runs from 0 up to the text
         * length.
         */
        private var currentDisplayLength = 0
        /**
         * The message index this holder is bound to, or -1. `showNextChar` uses it to mark the
         * right record as displayed and to stop when the index no longer fits the list.
         */
        private var currentPosition = -1

        /**
         * There is one handler per holder, so `clearTypewriterTask` only cancels this row's
         * pending steps.
         */
        private val typewriterHandler = TypewriterHandler(this)

        /**
         * The click listener is attached once, when the holder is built, rather than on every
         * bind. `DebounceUtils` filters out repeated taps.
         */
        init {
            ivAiSuggest.setOnClickListener { view ->
                if (DebounceUtils.isClickValid(view)) {
                    itemClickListener?.onAiSuggestClick()
                }
            }
        }

        private fun clearTypewriterTask() {
            typewriterHandler.removeCallbacksAndMessages(null)
        }

        /**
         * Colours every bracketed segment of `content`. The three spans cover the opening bracket,
         * the closing bracket and the text between them, which together is the whole match.
         * Example: in "hi (wave) ok" the match runs from 3 to 9, giving spans 3–4, 8–9 and 4–8.
         */
        private fun setBracketColor(
            content: String,
            colorResId: Int = R.color.remote_chat_bracket_text
        ): SpannableString {
            val spannableString = SpannableString(content)
            val matcher = bracketPattern.matcher(content)

            // `find` resumes after the previous match, so separate bracket groups are each
            // coloured. A nested inner bracket is covered by the outer match.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                if (start < 0 || end > spannableString.length) continue

                setSpanColor(spannableString, start, start + 1, colorResId)
                setSpanColor(spannableString, end - 1, end, colorResId)
                setSpanColor(spannableString, start + 1, end - 1, colorResId)
            }

            return spannableString
        }

        /**
         * Resolves the colour on every call. If the resource lookup throws, it falls back to the
         * platform dark grey. If there is no context, no span is added.
         */
        private fun setSpanColor(spannableString: Spannable, start: Int, end: Int, colorResId: Int) {
            val context = itemView.context ?: return
            val color = try {
                context.resources.getColor(colorResId, null)
            } catch (e: Exception) {
                context.resources.getColor(android.R.color.darker_gray, null)
            }
            spannableString.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * Must be called before `showReply`, because `showReply` and `showNextChar` read
         * `currentPosition` to find the record.
         */
        fun bindPosition(position: Int) {
            currentPosition = position
        }

        /**
         * Puts a reply into the left text view. The `isUserMsg` flag actually means "show
         * immediately": when it is true, the full text appears and the record is marked displayed;
         * when it is false, the text is cleared and typing restarts from character 0. Any pending
         * steps from an earlier bind are cancelled in both cases.
         */
        fun showReply(content: String?, isUserMsg: Boolean) {
            val cleanContent = ChatTextFormatter.stripXmlTaggedContent(content ?: "")
            // Empty text, or text that equals the fixed marker string, hides the view. In that
            // case the typewriter state is left untouched.
            if (cleanContent.isEmpty()
                || TextUtils.equals("波形", cleanContent)
            ) {
                msgItemTv.visibility = android.view.View.GONE
            } else {
                msgItemTv.visibility = android.view.View.VISIBLE
                currentText = cleanContent

                val spannableString = setBracketColor(cleanContent)
                if (isUserMsg) {
                    msgItemTv.text = spannableString
                    currentDisplayLength = cleanContent.length
                    messages.getOrNull(currentPosition)?.displayed = true
                    clearTypewriterTask()
                } else {
                    // Typing always restarts from the beginning, even if the same message was
                    // partly typed before the row was rebound.
                    currentDisplayLength = 0
                    msgItemTv.text = ""
                    clearTypewriterTask()
                    showNextChar()
                }
            }
        }

        /**
         * Sets the right-hand bubble text with its own bracket colour. There is no typing
         * animation for this side.
         */
        fun showUser(content: String?) {
            val cleanContent = ChatTextFormatter.stripXmlTaggedContent(content ?: "")
            myMsgItemTv.text = setBracketColor(cleanContent, R.color.chat_user_bracket_text)
        }

        /**
         * Performs one typewriter step. While characters remain, it shows one more (re-colouring
         * the prefix each time) and queues the next step through the handler. Once the whole text
         * is shown, it marks the record displayed, clears `lastAnimatedPosition` if this was the
         * animated message, and cancels any queued steps.
         */
        fun showNextChar() {
            val text = currentText ?: return
            // Stops the loop once the bound index is out of range. This happens after `clear` sets
            // it to -1, or after the list shrinks.
            if (currentPosition < 0 || currentPosition >= messages.size) {
                clearTypewriterTask()
                return
            }

            if (currentDisplayLength < text.length) {
                currentDisplayLength++
                val displayText = text.substring(0, currentDisplayLength)
                // The whole visible prefix is re-spanned on each step, because a bracket pair only
                // matches once its closing character has been revealed.
                msgItemTv.text = setBracketColor(displayText)
                typewriterHandler.sendEmptyMessageDelayed(0, TYPEWRITER_DELAY)
            } else {
                messages.getOrNull(currentPosition)?.displayed = true
                // Clears the shared marker only if it still points at this message. A newer
                // `addItem` may already have moved it to another index.
                if (currentPosition == lastAnimatedPosition) {
                    lastAnimatedPosition = -1
                }
                clearTypewriterTask()
            }
        }

        /**
         * This has no effect unless the adapter is in remote mode. In that case the icon keeps
         * whatever visibility it was last given.
         */
        fun showAiSuggestIcon(needShow: Boolean) {
            if (!isRemote) return
            ivAiSuggest.visibility = if (needShow) android.view.View.VISIBLE else android.view.View.GONE
        }

        /**
         * Called when the row is recycled. It cancels typing, drops the bound text and index, and
         * stops the wave animation, so that the reused holder does not keep animating old content.
         */
        fun clear() {
            clearTypewriterTask()
            currentText = null
            currentDisplayLength = 0
            currentPosition = -1
            voiceWaveView01.stop()
        }
    }

    /**
     * Returned when the context is missing or when the inflated row is not a `ViewGroup`. It binds
     * nothing, because `onBindViewHolder` returns early when `getOrNull` finds no message for its
     * position.
     */
    inner class EmptyViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)

    /**
     * Shows the code in the first row. Tapping the copy area puts it on the clipboard.
     */
    inner class RemoteCodeHeaderViewHolder(itemView: android.view.View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvRemoteCode: android.widget.TextView =
            itemView.findViewById(R.id.tv_remote_code)
        private val ivCopyIcon: ImageView = itemView.findViewById(R.id.iv_copy_icon)
        private val copyView: android.widget.LinearLayout = itemView.findViewById(R.id.copyView)

        /**
         * The listener is replaced on each bind, so a copy always uses the code from the latest
         * bind.
         */
        fun bind(code: String) {
            tvRemoteCode.text = code
            copyView.setOnClickListener {
                copyRemoteCode(code,it)
            }
        }

        /**
         * Copies the code as plain text labelled `remote_code`, then shows a confirmation toast.
         */
        private fun copyRemoteCode(remoteCode: String,it: android.view.View) {
            val clipboard = itemView.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("remote_code", remoteCode)
            clipboard.setPrimaryClip(clip)
            CustomToast.show(itemView.context, itemView.context.getString(R.string.remote_code_copied_text))
        }
    }

    /**
     * Changes only the show flag. The header row appears or disappears only when the code is
     * non-empty, so a notify is issued only in that case.
     */
    private fun innerSetShowHeader(show: Boolean) {
        showRemoteCodeHeader = show

        // With an empty code, `getItemCount` counts no header for either flag value, so the item
        // count does not change and there is nothing to notify.
        if (TextUtils.isEmpty(remoteCode)) {
            return
        }

        if (show) {
            notifyItemInserted(0)
        } else {
            notifyItemRemoved(0)
        }
    }

    /**
     * Notifies only three transitions of the visible header: hidden to shown (insert), shown to
     * shown with a changed code (change), and shown to hidden (remove). Every other combination
     * updates the fields without a notify.
     */
    private fun innerUpdateRemoteCode(newCode: String, showHeader: Boolean) {
        // The old visibility must be captured before the fields are overwritten, because both
        // visibilities are computed from flag and code together.
        val oldCode = remoteCode
        val oldShow = showRemoteCodeHeader

        remoteCode = newCode
        showRemoteCodeHeader = showHeader
        val oldVisible = oldShow && !TextUtils.isEmpty(oldCode)
        val newVisible = showHeader && !TextUtils.isEmpty(newCode)

        when {
            !oldVisible && newVisible -> {
                notifyItemInserted(0)
            }

            oldVisible && newVisible && !TextUtils.equals(oldCode, newCode) -> {
                notifyItemChanged(0)
            }

            oldVisible && !newVisible -> {
                notifyItemRemoved(0)
            }

        }
    }

    /**
     * Builds a header holder for `TYPE_HEADER`. Both other types use the same message layout and
     * differ only in bottom padding.
     */
    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context ?: return EmptyViewHolder(android.view.View(parent.context))

        if (viewType == TYPE_HEADER) {
            val view =
                android.view.LayoutInflater.from(context).inflate(R.layout.list_remote_code_header, parent, false)
            return RemoteCodeHeaderViewHolder(view)
        }
        val view =
            android.view.LayoutInflater.from(context).inflate(R.layout.list_remote_msg_item, parent, false)
            // Clicks and long clicks resolve the message from the adapter position.
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
            // The padding below can only be set on a `ViewGroup`. Any other root gets the empty
            // holder.
            val viewGroup = view as? android.view.ViewGroup ?: return EmptyViewHolder(view)

        // Both padding values are computed for every row, and the view type decides which one is
        // applied.
        val bottomSpacingPx = dpToPx(context, BOTTOM_SPACING_DP)
        val itemDefaultSpacingPx = dpToPx(context, ITEM_BOTTOM_SPACING_DP)

        // Only the last message gets the larger bottom gap, so that it clears the bottom edge of
        // the list.
        if (viewType == TYPE_BOTTOM_SPACING) {
            viewGroup.setPadding(
                viewGroup.paddingLeft,
                viewGroup.paddingTop,
                viewGroup.paddingRight,
                bottomSpacingPx
            )
        } else {
            viewGroup.setPadding(
                viewGroup.paddingLeft,
                viewGroup.paddingTop,
                viewGroup.paddingRight,
                itemDefaultSpacingPx
            )
        }
        return RemoteItemHolder(view)
    }

    /**
     * The header check comes first. After that, the position is shifted to a message index, and
     * the last message gets the bottom-spacing type. Example: with the header shown and 3
     * messages, positions 0 to 3 map to header, normal, normal, bottom spacing.
     */
    override fun getItemViewType(position: Int): Int {
        if (showRemoteCodeHeader && position == 0 && !TextUtils.isEmpty(remoteCode)) {
            return TYPE_HEADER
        }

        val realPos = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            position - 1
        } else {
            position
        }

        // Adding a message changes which row is last, but only the new row is notified. The
        // previous last row keeps its larger padding until it is re-created.
        return if (realPos >= 0 && realPos < messages.size && realPos == messages.size - 1) {
            TYPE_BOTTOM_SPACING
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * Bind order: the header is handled first. Otherwise the position is shifted to a message
     * index, the holder's index is set before its content, and then the bubble side is chosen by
     * role.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This checks the holder's recorded type, not the current header state, so a header holder
        // is never cast to a message holder.
        if (holder.itemViewType == TYPE_HEADER) {
            if (!TextUtils.isEmpty(remoteCode)) {
                (holder as RemoteCodeHeaderViewHolder).bind(remoteCode)
            }
            return
        }

        val realPosition = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            position - 1
        } else {
            position
        }

        // A position past the end of the list leaves the holder as it was.
        val item = messages.getOrNull(realPosition) ?: return
        val remoteHolder = holder as RemoteItemHolder
        remoteHolder.bindPosition(realPosition)

        // Role 2 is drawn on the left and can be typed out. Every other role is drawn in the right
        // bubble.
        if (item.role == 2) {
            setupLeftMessage(remoteHolder, item, realPosition)
        } else {
            setupRightMessage(remoteHolder, item)
        }

        // Stores the message index, not the adapter position.
        holder.itemView.tag = realPosition
    }

    /**
     * Fills the left bubble and picks one content kind, checked in this order: image path, `FACE`,
     * `REMOTE_BASE_COMMAND`, then text. Each branch sets its own views' visibility, because the
     * holder may still show a different kind from an earlier bind.
     */
    private fun setupLeftMessage(holder: RemoteItemHolder, item: ChatRecord, position: Int) {
        holder.leftMsgContent.visibility = android.view.View.VISIBLE
        holder.rightMsgContent.visibility = android.view.View.GONE
        holder.optionStoryContent.visibility = android.view.View.GONE

        // The avatar and name are both shown only when avatars are enabled and the record has an
        // avatar URL. Glide crops the avatar to a circle.
        if (isNeedShowAvatar) {
            if (TextUtils.isEmpty(item.botAvatar)) {
                holder.aiImage.visibility = android.view.View.GONE
                holder.aiNameTv.visibility = android.view.View.GONE
            } else {
                holder.aiImage.visibility = android.view.View.VISIBLE
                holder.aiNameTv.visibility = android.view.View.VISIBLE
                holder.aiNameTv.text = holder.itemView.context.getString(R.string.localized_name_with_colon, item.botName)

                Glide.with(holder.itemView)
                    .load(item.botAvatar)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.aiImage)
            }
        } else {
            holder.aiImage.visibility = android.view.View.GONE
        }

        // True only for the message `lastAnimatedPosition` points at, and only while it has not
        // finished typing. Every other text message is shown in full immediately.
        val isCurrentMsgAnimating = position >= 0 && position == lastAnimatedPosition && !item.displayed

        if (!TextUtils.isEmpty(item.imagePath)) {
            holder.msgImageItem.visibility = android.view.View.VISIBLE
            holder.msgItemTv.visibility = android.view.View.GONE
            holder.waveView.visibility = android.view.View.GONE
            holder.ivAiSuggest.visibility = android.view.View.GONE
            holder.baseCommandView.visibility = android.view.View.GONE

            val imgW = item.imageWidth
            val imgH = item.imageHeight
            Log.e("imageWidthHeight", "width =" + imgW + "   height=" + imgH + "  imagePath=" + item.imagePath)

            var screenWidth = holder.itemView.context.resources.displayMetrics.widthPixels
            // An image can be at most 30% of the screen width. Example: on a screen 1080 px wide,
            // the limit is 324 px. The width and height passed to the view come from
            // `calculateDisplaySize`.
            var maxWidth = (screenWidth * 0.30).toInt()
            val displaySize = MoneuChatImageUtil.calculateDisplaySize(imgW, imgH, maxWidth)
            val displayWidth = displaySize.first
            val displayHeight = displaySize.second

            holder.msgImageItem.layoutParams.width = displayWidth
            holder.msgImageItem.layoutParams.height = displayHeight
            holder.msgImageItem.requestLayout()

            Glide.with(holder.itemView.context)
                .load(item.imagePath)
                .into(holder.msgImageItem)

            holder.msgImageItem.setOnClickListener { view -> openLeftImage(holder, item, view) }
        } else if (TextUtils.equals(item.chatType, "FACE")) {
            holder.baseCommandView.visibility = android.view.View.GONE
            holder.msgImageItem.visibility = android.view.View.VISIBLE
            holder.msgItemTv.visibility = android.view.View.GONE
            holder.waveView.visibility = android.view.View.GONE
            holder.ivAiSuggest.visibility = android.view.View.GONE

            holder.msgImageItem.layoutParams.width = DensityUtil.dip2px(holder.itemView.context, 48f)
            holder.msgImageItem.layoutParams.height = DensityUtil.dip2px(holder.itemView.context, 48f)
            holder.msgImageItem.requestLayout()

            holder.msgImageItem.setImageResource(EmojiResourceUtils.getMipmapResIdByTag(item.extraText))
        } else if (TextUtils.equals(item.chatType, "REMOTE_BASE_COMMAND")) {
            holder.msgImageItem.visibility = android.view.View.GONE
            holder.msgItemTv.visibility = android.view.View.GONE
            holder.waveView.visibility = android.view.View.GONE
            holder.ivAiSuggest.visibility = android.view.View.GONE
            holder.baseCommandView.visibility = android.view.View.VISIBLE

            // The content is read as a percentage. Non-numeric text gives 0, and values are
            // clamped into 0–100. Example: "150" shows 100, and "abc" shows 0.
            val intensity = item.content.toIntOrNull()
            val progress = intensity?.coerceIn(0, 100) ?: 0
            holder.f1Progress.progress = progress
            holder.f1ProgressTv.text = holder.itemView.context.getString(R.string.localized_percent_format, progress)
        } else {
            holder.baseCommandView.visibility = android.view.View.GONE
            holder.msgImageItem.visibility = android.view.View.GONE
            holder.msgItemTv.visibility = android.view.View.VISIBLE

            // Both branches pass the same arguments. The typing decision rests only on
            // `isCurrentMsgAnimating`.
            if (TextUtils.isEmpty(item.botName)) {
                holder.showReply("${item.content}", !isCurrentMsgAnimating)
            } else {
                holder.showReply("${item.content}", !isCurrentMsgAnimating)
            }

            // The suggestion icon is only offered on the last message, and only when that message
            // has text and no wave commands.
            var isLastItem = (position == messages.size - 1)
            val showAiIcon = isLastItem && item.role == 2 &&
                    item.controlModelCommands.isNullOrEmpty() &&
                    !TextUtils.isEmpty(item.content)
            holder.showAiSuggestIcon(showAiIcon)

            setupOptions(holder, item)
            // This runs after `showReply`. When the record carries commands, it hides the text
            // view again and shows the wave instead.
            setupVoiceWaveIfNeeded(holder, item, isCurrentMsgAnimating)
        }
    }

    /**
     * Shows at most two reply options under a left message. The caption depends on remote mode or,
     * outside remote mode, on `isServer`; with neither, it is blank.
     */
    private fun setupOptions(holder: RemoteItemHolder, item: ChatRecord) {
        if (item.options.isNullOrEmpty()) {
            holder.optionStoryContent.visibility = android.view.View.GONE
            return
        }

        holder.optionStoryContent.visibility = android.view.View.VISIBLE
        holder.optionDesTv.text = if (isRemote) {
            holder.itemView.context.getString(R.string.localized_option_remote_choice)
        } else {
            if (item.isServer) {
                holder.itemView.context.getString(R.string.localized_suggested_reply)
            } else {
                ""
            }
        }

        // `take(2)` caps the list, and the click lambdas capture this capped list, so the indexes
        // they use match what is on screen.
        val options = item.options.orEmpty().take(2)

        holder.optionA.text = options.getOrNull(0)?.optionContent ?: ""
        holder.optionA.setOnClickListener { view -> handleOptionA(this, options, view) }

        // `optionB` is hidden, and gets no new listener, unless a second option exists.
        if (options.size >= 2) {
            holder.optionB.visibility = android.view.View.VISIBLE
            holder.optionB.text = options[1].optionContent ?: ""
            holder.optionB.setOnClickListener { view -> handleOptionB(this, options, view) }
        } else {
            holder.optionB.visibility = android.view.View.GONE
        }
    }

    /**
     * Fills the right bubble with an image, an emoji or text. The checks run in that order, as on
     * the left side.
     */
    private fun setupRightMessage(holder: RemoteItemHolder, item: ChatRecord) {
        holder.leftMsgContent.visibility = android.view.View.GONE
        holder.rightMsgContent.visibility = android.view.View.VISIBLE

        if (!TextUtils.isEmpty(item.imagePath)) {
            holder.myMsgImageItem.visibility = android.view.View.VISIBLE
            holder.myMsgItemTv.visibility = android.view.View.GONE

            val imgW = item.imageWidth
            val imgH = item.imageHeight
            Log.e("imageWidthHeight", "width =" + imgW + "   height=" + imgH)
            var screenWidth = holder.itemView.context.resources.displayMetrics.widthPixels
            // Right-side images are capped at 25% of the screen width. Example: on a screen 1080
            // px wide, the limit is 270 px. Glide also scales and crops the image to exactly this
            // size.
            var maxWidth = (screenWidth * 0.25).toInt()

            val displaySize = MoneuChatImageUtil.calculateDisplaySize(imgW, imgH, maxWidth)
            val displayWidth = displaySize.first
            val displayHeight = displaySize.second

            holder.myMsgImageItem.layoutParams.width = displayWidth
            holder.myMsgImageItem.layoutParams.height = displayHeight
            holder.myMsgImageItem.requestLayout()

            Glide.with(holder.itemView.context)
                .load(item.imagePath)
                .override(displayWidth, displayHeight)
                .centerCrop()
                .into(holder.myMsgImageItem)
            holder.myMsgImageItem.setOnClickListener { view -> openRightImage(holder, item, view) }
        } else if (TextUtils.equals("FACE", item.chatType)) {
            holder.myMsgImageItem.visibility = android.view.View.VISIBLE
            holder.myMsgItemTv.visibility = android.view.View.GONE

            holder.myMsgImageItem.layoutParams.width = DensityUtil.dip2px(holder.itemView.context, 48f)
            holder.myMsgImageItem.layoutParams.height = DensityUtil.dip2px(holder.itemView.context, 48f)
            holder.myMsgImageItem.requestLayout()

            holder.myMsgImageItem.setImageResource(EmojiResourceUtils.getMipmapResIdByTag(item.extraText))
        } else {
            holder.myMsgImageItem.visibility = android.view.View.GONE
            holder.myMsgItemTv.visibility = android.view.View.VISIBLE
            holder.showUser("${item.content}")
        }
    }

    /**
     * Shows a looping waveform in place of the text when the record carries model commands.
     * Otherwise it restores the text view and hides the wave views. The `isAnimating` argument is
     * not read.
     */
    private fun setupVoiceWaveIfNeeded(
        holder: RemoteItemHolder,
        item: ChatRecord,
        isAnimating: Boolean
    ) {
        if (item.controlModelCommands.isNullOrEmpty()) {
            holder.msgItemTv.visibility = android.view.View.VISIBLE
            holder.voiceWaveView01.visibility = android.view.View.GONE
            holder.waveView.visibility = android.view.View.GONE
            return
        }

        holder.waveView.visibility = android.view.View.VISIBLE
        holder.voiceWaveView01.visibility = android.view.View.VISIBLE
        holder.msgItemTv.visibility = android.view.View.GONE

        // The bar list is cleared first, because a reused holder may still hold bars from an
        // earlier message.
        holder.voiceWaveView01.bodyWaveList.clear()
        holder.voiceWaveView01.waveMode = WaveMode.LEFT_RIGHT
        holder.voiceWaveView01.lineSpace = 5f
        holder.voiceWaveView01.setDuration(500)
        holder.voiceWaveView01.lineWidth = 6f

        val intList = item.controlModelCommands.orEmpty().map { it.strength }

        // 将强度列表循环填充为固定数量的波形条
        val targetSize = 30
        // The strengths repeat cyclically to fill 30 slots. The earlier `isNullOrEmpty` return
        // keeps `intList.size` above zero. Example: [20, 80, 50] becomes 20, 80, 50, 20, 80, … for
        // 30 entries.
        val repeatedList = IntArray(targetSize) { index -> intList[index % intList.size] }

        for (strength in repeatedList) {
            // Strengths above 100 are skipped rather than clamped, so fewer than 30 bars can
            // appear.
            if (strength <= 100) {
                holder.voiceWaveView01.addBody(strength)
            }
        }
        holder.voiceWaveView01.start()
    }

    /**
     * Appends a message at the end and marks it as the one to type out. The notified position adds
     * one when the header row is present. The `isUser` argument is not read.
     */
    fun addItem(record: ChatRecord, isUser: Boolean = false) {
        // A message with empty content is dropped, with no notify and no change to
        // `lastAnimatedPosition`.
        if (record.content.isEmpty()) return
        val insertPosition = messages.size
        messages.add(record)
        val adapterPosition = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            insertPosition + 1
        } else {
            insertPosition
        }
        notifyItemInserted(adapterPosition)
        lastAnimatedPosition = insertPosition
    }

    /**
     * Inserts older messages at the start of the list as one range, placed after the header when
     * there is one.
     */
    fun addMessages(newMessages: List<ChatRecord>) {
        if (newMessages.isEmpty()) return

        val startPosition = 0
        messages.addAll(startPosition, newMessages)
        val insertCount = newMessages.size

        val adapterStartPosition = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            startPosition + 1
        } else {
            startPosition
        }

        notifyItemRangeInserted(adapterStartPosition, insertCount)
        // Prepending shifts every message index, so the stored index would point at the wrong
        // message. Animation is switched off instead.
        lastAnimatedPosition = -1
    }

    /**
     * Replaces the last message in place, so a reply that arrives after an earlier one can
     * overwrite it. Nothing happens on an empty list.
     */
    fun addNewItem(record: ChatRecord, isUser: Boolean = false) {
        if (messages.isEmpty()) return
        val lastIndex = messages.size - 1
        // Resetting `displayed` together with `lastAnimatedPosition` makes the rebind type the new
        // record from the start. The payload goes to the default payload bind, which performs a
        // full bind.
        record.displayed = false
        messages[lastIndex] = record

        val adapterPosition = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            lastIndex + 1
        } else {
            lastIndex
        }
        notifyItemChanged(adapterPosition, record)
        lastAnimatedPosition = lastIndex
    }

    /**
     * Returns the id of the oldest (first) message, or "0" when the list is empty.
     */
    fun getFirstId(): String {
        val firstItem = messages.firstOrNull()
        return firstItem?.id ?: "0"
    }

    /**
     * This is the message count plus one when the header row is present. Every header check in
     * this class uses the same two conditions.
     */
    override fun getItemCount(): Int {
        val headerCount = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) 1 else 0
        return messages.size + headerCount
    }

    /**
     * Returns a snapshot copy, so callers cannot change the adapter's list through it.
     */
    fun getMessages(): List<ChatRecord> {
        return messages.toList()
    }

    /**
     * The message index of a row from its adapter position, as the view tag goes stale when older
     * messages are prepended without a rebind; null when the row has no position.
     */
    private fun messageIndexOf(v: android.view.View): Int? {
        val recyclerView = v.parent as? RecyclerView ?: return null
        val adapterPosition = recyclerView.getChildAdapterPosition(v)
        if (adapterPosition == RecyclerView.NO_POSITION) return null
        return if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            adapterPosition - 1
        } else {
            adapterPosition
        }
    }

    /**
     * Looks up the message from the row's current position. The listener is called even when
     * `getOrNull` finds nothing, and then receives a null record.
     */
    override fun onClick(v: android.view.View) {
        val position = messageIndexOf(v) ?: return
        val record = messages.getOrNull(position)
        val listener = itemClickListener
        if (listener != null) {
            listener.handleItemClick(v, record)
        }
    }

    override fun onLongClick(v: android.view.View): Boolean {
        val position = messageIndexOf(v) ?: return false
        val record = messages.getOrNull(position)
        val listener = itemClickListener
        if (listener != null) {
            listener.handleLongItemClick(v, record)
        }
        // The long click is reported as consumed whenever the row has a position, even if no
        // listener is set.
        return true
    }


    /**
     * Empties the list in place, which also affects any caller holding the same list, and rebinds
     * everything. Clearing the animation marker keeps a later bind from treating a new message at
     * that index as typing.
     */
    fun refresh() {
        messages.clear()
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Replaces the text of every role-2 message with the given id by the recalled notice, scanning
     * from the end. The notice is typed out again only if that message is the current animation
     * target; otherwise it is shown in full.
     */
    fun removeItemsByTargetIdWithIndex(targetId: String) {
        var i = messages.size - 1
        while (i >= 0) {
            if (TextUtils.equals(messages[i].id, targetId) && messages[i].role == 2) {
                messages[i].content = App.instance.getString(R.string.localized_reply_recalled)

                messages[i].displayed = false

                // The notified position adds one when the header row is present, matching the
                // layout offset.
                notifyItemChanged(i + (if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) 1 else 0))
            }
            i--
        }
    }


    fun setOnItemClick(clickListener: OnItemClick?) {
        itemClickListener = clickListener
    }

    /**
     * Keeps the current show flag and goes through the same main-thread and empty-code checks as a
     * network update.
     */
    fun setRemoteCode(code: String) {
        updateRemoteCodeFromNetwork(code, showRemoteCodeHeader)
    }

    /**
     * Toggles the header and does nothing if the flag is already set to the requested value. Calls
     * from other threads are posted to the main looper, because the notify calls must run there.
     */
    fun setShowRemoteCodeHeader(show: Boolean) {
        if (showRemoteCodeHeader == show) return

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                // The flag is checked again inside the runnable, because another call may have
                // changed it before the post runs.
                if (showRemoteCodeHeader != show) applyShowRemoteCodeHeader(this, show)
            }
            return
        }

        innerSetShowHeader(show)
    }

    /**
     * Writes the new intensity into the first message whose id matches and rebinds it, which
     * refreshes the percentage bar. Returns false when no message has that id.
     */
    fun updateRemoteBaseCommand(messageId: String, intensity: String): Boolean {
        var foundIndex = -1
        for ((index, message) in messages.withIndex()) {
            if (TextUtils.equals(message.id, messageId)) {
                foundIndex = index
                break
            }
        }

        if (foundIndex < 0) {
            return false
        }

        // The text is stored as given. Clamping and the fallback for non-numeric values happen
        // when the row is bound.
        messages[foundIndex].content = intensity
        val adapterPosition = if (showRemoteCodeHeader && !TextUtils.isEmpty(remoteCode)) {
            foundIndex + 1
        } else {
            foundIndex
        }
        notifyItemChanged(adapterPosition)
        return true
    }

    /**
     * Sets the code and the show flag together. `showHeader` defaults to true, so a call with only
     * a code also turns the header on.
     */
    fun updateRemoteCodeFromNetwork(code: String, showHeader: Boolean = true) {
        // An empty code is ignored, so this method can never remove the header by blanking the
        // code.
        if (TextUtils.isEmpty(code)) {
            Log.w(TAG, "远程码为空，不更新")
            return
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { innerUpdateRemoteCode(code, showHeader) }
            return
        }

        innerUpdateRemoteCode(code, showHeader)
    }

    /**
     * Only message holders carry typing and wave state. Dropping the tag also removes the stale
     * message index.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is RemoteItemHolder -> {
                holder.clear()
                holder.itemView.tag = null
            }

            is RemoteCodeHeaderViewHolder -> {}
        }
    }

    /**
     * All callbacks are delivered on the main thread through view click handlers. The view and
     * record arguments may be null.
     */
    interface OnItemClick {
        fun handleItemClick(view: android.view.View?, item: ChatRecord?)
        fun handleLongItemClick(view: android.view.View?, item: ChatRecord?)
        fun onAiSuggestClick()
        fun handleOptionAClick(view: android.view.View?, option: OperateOption?)
        fun handleOptionBClick(view: android.view.View?, option: OperateOption?)
    }
}

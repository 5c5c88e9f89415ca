package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.ChatSessionRecord;
import com.ixvatra.moneu.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows chat sessions with a DiffUtil-backed ListAdapter. One adapter-level listener serves every
 * row and reads that row's record from its view tag.
 */
public class ChatSessionListAdapter extends ListAdapter<ChatSessionRecord, ChatSessionListAdapter.RemoteItemHolder> implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Target id of the pseudo-row for creating a group. The row gets its own background and arrow,
     * hides time and unread count, and swallows long presses.
     */
    public static final String CREATE_GROUP_TARGET_ID = "__create_group_chat__";
    /**
     * Target ids with this prefix are group chats. These rows hide time and unread count, and a
     * long press is consumed without calling the callback.
     */
    public static final String GROUP_CHAT_TARGET_PREFIX = "__group_chat__:";
    private static final DiffUtil.ItemCallback<ChatSessionRecord> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChatSessionRecord>() {
        @Override
        public boolean areContentsTheSame(ChatSessionRecord oldItem, ChatSessionRecord newItem) {
            // Any difference that ChatSessionRecord.equals sees causes the row to rebind.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(ChatSessionRecord oldItem, ChatSessionRecord newItem) {
            // Identity comes from the stable key, so a record whose content changes keeps its row
            // instead of being removed and re-added.
            return ChatSessionListAdapter.getStableKey(oldItem).equals(ChatSessionListAdapter.getStableKey(newItem));
        }
    };
    private OnItemClick onItemClick;

    public class RemoteItemHolder extends RecyclerView.ViewHolder {

        private final ImageView aiImage;
        private final TextView aiName;
        private final TextView lastMsg;
        private final TextView groupChatTag;
        private final TextView exclusiveTag;
        private final TextView memoryTag;
        private final TextView topTag;
        private final View sessionItemRoot;
        private final View sessionArrow;
        private final ViewGroup titleTagRow;
        private final TextView chatTimeTv;
        private final TextView unReadCountTv;

        public RemoteItemHolder(View itemView) {
            super(itemView);
            aiImage = itemView.findViewById(R.id.aiImage);
            aiName = itemView.findViewById(R.id.aiName);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            chatTimeTv = itemView.findViewById(R.id.chatTimeTv);
            unReadCountTv = itemView.findViewById(R.id.unReadCountTv);
            groupChatTag = itemView.findViewById(R.id.groupChatTag);
            exclusiveTag = itemView.findViewById(R.id.exclusiveTag);
            memoryTag = itemView.findViewById(R.id.memoryTag);
            topTag = itemView.findViewById(R.id.topTag);
            sessionItemRoot = itemView.findViewById(R.id.sessionItemRoot);
            sessionArrow = itemView.findViewById(R.id.sessionArrow);
            titleTagRow = itemView.findViewById(R.id.titleTagRow);
        }

        public static ImageView getAiImage(RemoteItemHolder holder) {
            return holder.aiImage;
        }

        public static TextView getAiName(RemoteItemHolder holder) {
            return holder.aiName;
        }

        public static TextView getChatTimeTv(RemoteItemHolder holder) {
            return holder.chatTimeTv;
        }

        public static TextView getExclusiveTag(RemoteItemHolder holder) {
            return holder.exclusiveTag;
        }

        public static TextView getGroupChatTag(RemoteItemHolder holder) {
            return holder.groupChatTag;
        }

        public static TextView getLastMsg(RemoteItemHolder holder) {
            return holder.lastMsg;
        }

        public static TextView getMemoryTag(RemoteItemHolder holder) {
            return holder.memoryTag;
        }

        public static View getSessionArrow(RemoteItemHolder holder) {
            return holder.sessionArrow;
        }

        public static View getSessionItemRoot(RemoteItemHolder holder) {
            return holder.sessionItemRoot;
        }

        public static ViewGroup getTitleTagRow(RemoteItemHolder holder) {
            return holder.titleTagRow;
        }

        public static TextView getTopTag(RemoteItemHolder holder) {
            return holder.topTag;
        }

        public static TextView getUnReadCountTv(RemoteItemHolder holder) {
            return holder.unReadCountTv;
        }
    }

    public interface OnItemClick {
        void handleItemClick(View view, ChatSessionRecord record);

        void handleLongItemClick(View view, ChatSessionRecord record);
    }

    /**
     * Public entry for re-running the title width limit once the row's widths are known.
     */
    public static void adjustTitleWidth(RemoteItemHolder holder) {
        applyTitleMaxWidth(holder);
    }

    // Limits the title width so the visible tags in the row keep their space, with a 72dp minimum.
    private static void applyTitleMaxWidth(RemoteItemHolder holder) {
        TextView[] tagViews = new TextView[]{
                RemoteItemHolder.getGroupChatTag(holder),
                RemoteItemHolder.getExclusiveTag(holder),
                RemoteItemHolder.getMemoryTag(holder),
                RemoteItemHolder.getTopTag(holder)
        };

        int reservedWidth = 0;
        for (TextView tagView : tagViews) {
            // INVISIBLE tags are skipped as well as GONE ones, so only VISIBLE tags reserve width.
            if (tagView.getVisibility() != View.VISIBLE) {
                continue;
            }
            reservedWidth += tagView.getWidth();
            ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                reservedWidth += marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
            }
        }

        // 72dp in pixels, e.g. 72 × 3.0 density = 216px.
        int minWidth = Math.round(72 * holder.itemView.getResources().getDisplayMetrics().density);
        // Before layout the widths are 0, so this can be 0 or negative; the max below falls back
        // to minWidth. Example: a 600px row with two tags of 120px plus 8px margins on each side
        // leaves 600 − 272 = 328px.
        int availableWidth = RemoteItemHolder.getTitleTagRow(holder).getWidth() - reservedWidth;
        RemoteItemHolder.getAiName(holder).setMaxWidth(Math.max(minWidth, availableWidth));
    }

    public static String getStableKey(ChatSessionRecord chatMsg) {
        return stableKey(chatMsg);
    }

    /**
     * A non-empty session id wins ("session:<id>"). Otherwise the key is target id plus chat type,
     * so one target can have separate rows per chat type. Records with equal keys count as the
     * same item for both DiffUtil and getItemId.
     */
    private static String stableKey(ChatSessionRecord chatMsg) {
        if (chatMsg.getSessionId() != null && !chatMsg.getSessionId().isEmpty()) {
            return "session:" + chatMsg.getSessionId();
        }
        return "target:" + chatMsg.getTargetId() + ":" + chatMsg.getChatType();
    }

    private void updateTitleAvailableWidth(RemoteItemHolder holder) {
        // Posted so it runs after the next layout pass, when getWidth reflects the tag
        // visibilities just set in bind.
        RemoteItemHolder.getTitleTagRow(holder).post(() -> applyTitleMaxWidth(holder));
    }

    public ChatSessionListAdapter(List<ChatSessionRecord> msgs) {
        super(DIFF_CALLBACK);
        // Stable ids require getItemId to agree with areItemsTheSame; both are derived from
        // stableKey.
        setHasStableIds(true);
        setMsgs(msgs);
    }

    // 64-bit FNV-1a hash of the stable key
    @Override
    public long getItemId(int position) {
        // Hashes UTF-16 chars rather than bytes. The long multiply wraps modulo 2^64, which the
        // hash depends on. Equal keys always give equal ids.
        String key = stableKey(getItem(position));
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < key.length(); i++) {
            hash ^= key.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_msg_item, parent, false);
        // The adapter listens on every row; the record comes from the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new RemoteItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        ChatSessionRecord msgItem = getItem(position);
        // onClick and onLongClick read this tag, so it must be refreshed on every bind of a
        // recycled view.
        holder.itemView.setTag(msgItem);
        RemoteItemHolder.getAiName(holder).setText(msgItem.getTargetName());
        RemoteItemHolder.getLastMsg(holder).setText(msgItem.getContent());
        // Merges the tag list and the single tag, dropping duplicates. Only "exclusive" and
        // "memory" change what is shown.
        Set<String> tagSet = new LinkedHashSet<>();
        if (msgItem.getTags() != null) {
            tagSet.addAll(msgItem.getTags());
        }
        if (msgItem.getTag() != null && !msgItem.getTag().isEmpty()) {
            tagSet.add(msgItem.getTag());
        }
        // Chat type 2 shows the group-chat tag.
        boolean isGroupChat = msgItem.getChatType() == 2;
        RemoteItemHolder.getGroupChatTag(holder).setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        RemoteItemHolder.getExclusiveTag(holder).setVisibility(tagSet.contains("exclusive") ? View.VISIBLE : View.GONE);
        RemoteItemHolder.getMemoryTag(holder).setVisibility(tagSet.contains("memory") ? View.VISIBLE : View.GONE);
        RemoteItemHolder.getTopTag(holder).setVisibility(msgItem.getTop() ? View.VISIBLE : View.GONE);
        boolean isCreateAction = CREATE_GROUP_TARGET_ID.equals(msgItem.getTargetId());
        View sessionItemRoot = RemoteItemHolder.getSessionItemRoot(holder);
        sessionItemRoot.setBackgroundResource(isCreateAction
                ? R.drawable.session_create_group_background
                : R.drawable.session_item_background);
        RemoteItemHolder.getSessionArrow(holder).setVisibility(isCreateAction ? View.VISIBLE : View.GONE);
        // Must run after the tag visibilities above are set, because the width calculation reads
        // them.
        updateTitleAvailableWidth(holder);
        // Each branch sets time and unread visibility explicitly, since a recycled holder may
        // carry either state from another branch.
        if (isCreateAction) {
            Glide.with(holder.itemView).load(R.mipmap.icon_create_group_chat)
                    .apply(RequestOptions.circleCropTransform())
                    .into(RemoteItemHolder.getAiImage(holder));
            RemoteItemHolder.getChatTimeTv(holder).setVisibility(View.GONE);
            RemoteItemHolder.getUnReadCountTv(holder).setVisibility(View.GONE);
        } else if (msgItem.getTargetId().startsWith(GROUP_CHAT_TARGET_PREFIX)) {
            RemoteItemHolder.getChatTimeTv(holder).setVisibility(View.GONE);
            RemoteItemHolder.getUnReadCountTv(holder).setVisibility(View.GONE);
            if (msgItem.getTargetAvatar() != null && !msgItem.getTargetAvatar().isEmpty()) {
                Glide.with(holder.itemView).load(msgItem.getTargetAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .into(RemoteItemHolder.getAiImage(holder));
            } else {
                // Clears any pending Glide load first, so a late result for the view's previous
                // row cannot replace the placeholder.
                Glide.with(holder.itemView).clear(RemoteItemHolder.getAiImage(holder));
                RemoteItemHolder.getAiImage(holder).setImageResource(R.mipmap.create_ai_role_img);
            }
        } else {
            RemoteItemHolder.getChatTimeTv(holder).setVisibility(View.VISIBLE);
            // A positive timestamp is preferred and normalized to millis; otherwise the
            // getChatTime value is formatted instead.
            if (msgItem.getChatTimeTimestamp() > 0) {
                long displayTimestamp = TimeFormatUtils.normalizeTimestampMillis(msgItem.getChatTimeTimestamp());
                RemoteItemHolder.getChatTimeTv(holder).setText(
                        TimeFormatUtils.formatChatTime(displayTimestamp, holder.itemView.getContext()));
            } else {
                RemoteItemHolder.getChatTimeTv(holder).setText(
                        TimeFormatUtils.formatChatTime(msgItem.getChatTime(), holder.itemView.getContext()));
            }
            if (msgItem.getUnreadCount() > 0) {
                RemoteItemHolder.getUnReadCountTv(holder).setVisibility(View.VISIBLE);
                // Counts above 99 collapse: 100 shows "99+", 99 shows "99".
                String countText = msgItem.getUnreadCount() > 99 ? "99+" : String.valueOf(msgItem.getUnreadCount());
                RemoteItemHolder.getUnReadCountTv(holder).setText(countText);
            } else {
                RemoteItemHolder.getUnReadCountTv(holder).setVisibility(View.GONE);
            }
            Glide.with(holder.itemView).load(msgItem.getTargetAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(RemoteItemHolder.getAiImage(holder));
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (onItemClick != null && tag instanceof ChatSessionRecord) {
            onItemClick.handleItemClick(view, (ChatSessionRecord) tag);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        // Not a session row: the press is left unconsumed.
        if (!(tag instanceof ChatSessionRecord)) {
            return false;
        }
        ChatSessionRecord record = (ChatSessionRecord) tag;
        // Returning true consumes the long press, so no click follows on release.
        if (CREATE_GROUP_TARGET_ID.equals(record.getTargetId())) {
            return true;
        }
        if (record.getTargetId().startsWith(GROUP_CHAT_TARGET_PREFIX)) {
            return true;
        }
        if (onItemClick != null) {
            onItemClick.handleLongItemClick(view, record);
        }
        // Returning false leaves the long press unconsumed, so a click can still follow on release
        // after handleLongItemClick.
        return false;
    }

    public void setMsgs(List<ChatSessionRecord> data) {
        // Null becomes an empty list. A copy is submitted so later changes to the caller's list
        // cannot alter what the differ compares against.
        submitList(data == null ? Collections.emptyList() : new ArrayList<>(data));
    }

    public List<ChatSessionRecord> getMsgs() {
        // This is the ListAdapter's current list, which is read-only.
        return getCurrentList();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

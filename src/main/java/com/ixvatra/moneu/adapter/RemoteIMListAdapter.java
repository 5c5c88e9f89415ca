package com.ixvatra.moneu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Message;
import com.ixvatra.moneu.utils.SharedPreferencesUtil;
import com.ixvatra.moneu.utils.TimeFormatUtils;

import java.util.List;

/**
 * 消息列表适配器
 */
public class RemoteIMListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The list is held by reference, not copied; changes the caller makes show only after setMsgs
     * or a notify call.
     */
    private List<RecentContact> msgs;
    private static final Gson GSON_INSTANCE = new Gson();
    private RemoteIMListAdapter.OnItemClick onItemClick;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RemoteIMListAdapter.RemoteItemHolder) holder, position);
    }

    /**
     * Binds one recent-contact row. Out-of-range positions are ignored rather than thrown, so the
     * holder keeps its previous content.
     */
    public void onBindViewHolder(@NonNull RemoteIMListAdapter.RemoteItemHolder holder, int position) {
        if (position < 0 || position >= msgs.size())
            return;
        RecentContact msgObj = msgs.get(position);
        // Preview text falls back in steps. It starts as "no messages"; a parsed Message gives the
        // face text for FACE or the generic text otherwise; non-blank chatContent overrides both.
        // Blank content or any parse exception keeps the default.
        String lastMsg = holder.itemView.getContext().getString(R.string.localized_no_messages);
        boolean isSecret = SharedPreferencesUtil.getInstance().isSecret(msgObj.getContactId());
        String content = msgObj.getContent();
        if (content != null && !content.trim().isEmpty()) {
            try {
                Message message = GSON_INSTANCE.fromJson(content, Message.class);
                if (message != null)
                    lastMsg = TextUtils.equals(message.getMsgType(), "FACE") ? holder.itemView.getContext().getString(R.string.face_defalut_text) : holder.itemView.getContext().getString(R.string.msg_other_text);
                if (message != null && message.getMsgContent() != null) {
                    String chatContent = message.getMsgContent().getChatContent();
                    if (chatContent != null && !chatContent.trim().isEmpty()) {
                        lastMsg = chatContent;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set before the width update below, because limitTitleWidth reserves room only for a
        // visible tag.
        if (isSecret) {
            RemoteIMListAdapter.RemoteItemHolder.getIsSecretTag(holder).setVisibility(View.VISIBLE);
        } else {
            RemoteIMListAdapter.RemoteItemHolder.getIsSecretTag(holder).setVisibility(View.GONE);
        }

        updateTitleAvailableWidth(holder);

        String accId = msgObj.getContactId();

        // The name lookup is skipped for blank contact ids. A missing user or a blank name shows
        // the unknown-contact text.
        UserInfo userInfo = null;
        if (accId != null && !accId.trim().isEmpty())
            userInfo = NIMClient.getService(UserService.class).getUserInfo(accId);
        String userName = holder.itemView.getContext().getString(R.string.localized_unknown_contact);
        if (userInfo != null && userInfo.getName() != null && !userInfo.getName().trim().isEmpty()) {
            userName = userInfo.getName();
        }
        RemoteIMListAdapter.RemoteItemHolder.getAiName(holder).setText(userName);
        RemoteIMListAdapter.RemoteItemHolder.getLastMsg(holder).setText(lastMsg);
        String chatTime = TimeFormatUtils.formatChatTime(msgObj.getTime(), holder.itemView.getContext());
        RemoteIMListAdapter.RemoteItemHolder.getChatTimeTv(holder).setText(chatTime);

        int unReadCount = msgObj.getUnreadCount();
        // Negative unread counts are treated as zero, which hides the badge.
        unReadCount = Math.max(unReadCount, 0);

        // Visibility is set on every bind because holders are recycled.
        RemoteIMListAdapter.RemoteItemHolder.getUnReadCountTv(holder).setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        if (unReadCount > 0)
            RemoteIMListAdapter.RemoteItemHolder.getUnReadCountTv(holder).setText(String.valueOf(unReadCount));

        // Null when no user info was found.
        String avatarUrl = userInfo != null ? userInfo.getAvatar() : null;
        // 配置Glide请求选项
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop();
        // 加载用户的头像
        Glide.with(holder.itemView).
                load(avatarUrl).
                apply(requestOptions).
                into(RemoteIMListAdapter.RemoteItemHolder.getAiImage(holder));
        // The position is read back by onClick and onLongClick to find the contact.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public RemoteIMListAdapter.RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_msg_item, parent, false);
        // One adapter instance handles clicks for every row; the row is identified by its tag.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new RemoteIMListAdapter.RemoteItemHolder(view);
    }

    public RemoteIMListAdapter(List<RecentContact> msgs) {
        this.msgs = msgs;
    }

    /**
     * Caps the name width so the secret tag fits beside it in the title row. The cap is the row
     * width minus the tag width and its start/end margins, never below 72dp. Example: density 2,
     * row 600px, tag 80px with 8px margins gives max(144, 504) = 504px. An unmeasured row of width
     * 0 falls back to 144px.
     */
    public static void limitTitleWidth(RemoteItemHolder holder) {
        int tagReserve = 0;
        if (RemoteItemHolder.getIsSecretTag(holder).getVisibility() == View.VISIBLE) {
            tagReserve = RemoteItemHolder.getIsSecretTag(holder).getWidth();
            ViewGroup.LayoutParams layoutParams = RemoteItemHolder.getIsSecretTag(holder).getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                tagReserve += marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
            }
        }

        int minWidth = Math.round(72f * holder.itemView.getResources().getDisplayMetrics().density);
        int maxWidth = RemoteItemHolder.getTitleTagRow(holder).getWidth() - tagReserve;
        RemoteItemHolder.getAiName(holder).setMaxWidth(Math.max(minWidth, maxWidth));
    }

    private void updateTitleAvailableWidth(RemoteItemHolder holder) {
        // Posted so widths are read after layout; before the first layout getWidth() returns 0.
        RemoteItemHolder.getTitleTagRow(holder).post(() -> limitTitleWidth(holder));
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    public List<RecentContact> getMsgs() {
        return msgs;
    }

    @Override
    public void onClick(View v) {
        if (this.onItemClick != null) {
            this.onItemClick.handleItemClick(v, msgs.get((int) v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.onItemClick != null) {
            this.onItemClick.handleLongItemClick(v, msgs.get((int) v.getTag()));
        }
        return false;
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setMsgs(List<RecentContact> msgs) {
        this.msgs = msgs;
        this.notifyDataSetChanged();
    }

    public void setOnItemClick(RemoteIMListAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        public static ImageView getAiImage(RemoteIMListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.aiImage;
        }

        public static TextView getAiName(RemoteIMListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.aiName;
        }

        public static TextView getLastMsg(RemoteIMListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.lastMsg;
        }

        public static TextView getUnReadCountTv(RemoteIMListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.unReadCountTv;
        }

        public static TextView getChatTimeTv(RemoteIMListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.chatTimeTv;
        }

        public static TextView getIsSecretTag(RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.isSecretTag;
        }

        public static ViewGroup getTitleTagRow(RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.titleTagRow;
        }

        private final ImageView aiImage;
        private final TextView aiName;
        private final TextView lastMsg;
        private final TextView chatTimeTv;
        private final TextView unReadCountTv;
        private final TextView isSecretTag;
        private final ViewGroup titleTagRow;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            aiImage = itemView.findViewById(R.id.aiImage);
            aiName = itemView.findViewById(R.id.aiName);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            unReadCountTv = itemView.findViewById(R.id.unReadCountTv);
            chatTimeTv = itemView.findViewById(R.id.chatTimeTv);
            isSecretTag = itemView.findViewById(R.id.isSecretTag);
            titleTagRow = itemView.findViewById(R.id.titleTagRow);
        }
    }

    public interface OnItemClick {
        void handleItemClick(View itemView, RecentContact msgObj);
        void handleLongItemClick(View itemView, RecentContact msgObj);
    }
}

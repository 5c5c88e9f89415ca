/*
 * Lists AI role entries, each showing an avatar, a name, a badge and a coloured status dot with
 * text. Binding picks the badge content from visibleType. Type 2 shows an icon and the temperature
 * number, and any other type shows visibleTypeDesc or hides the badge. applyStatusStyle maps
 * status codes 1 to 4 to the success, info, warning and error colours and hides the status
 * container for other values. Clicks and long clicks are forwarded to OnItemClick with the entry
 * at the row's tagged position.
 */
package com.ixvatra.moneu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.AiObjectObject;

import java.util.List;

public class MyAIListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    private List<AiObjectObject> msgs;
    private Context context;
    private OnItemClick onItemClick;

    public MyAIListAdapter(List<AiObjectObject> msgs) {
        this.msgs = msgs;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ai_role_item, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new RemoteItemHolder(view);
    }

    // The adapter is raw, so the generic binder forwards to the typed one.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RemoteItemHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        AiObjectObject data = msgs.get(position);
        // Recycled rows may have hidden the badge, so it is made visible before the branches
        // decide.
        RemoteItemHolder.getAiRedu(holder).setVisibility(View.VISIBLE);
        int visibleType = data.getVisibleType();
        if (visibleType == 2) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is given its
            // minimum size first.
            Drawable drawableLeft = holder.itemView.getContext().getResources().getDrawable(R.mipmap.icon_see_count);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            RemoteItemHolder.getAiRedu(holder).setCompoundDrawables(drawableLeft, null, null, null);
            // setPadding takes pixels, so these values do not scale with screen density.
            RemoteItemHolder.getAiRedu(holder).setPadding(8, 0, 15, 0);
            RemoteItemHolder.getAiRedu(holder).setText(String.valueOf(data.getTemperature()));
        } else {
            // A recycled view may still carry the type 2 icon and padding, so both go back to the
            // values captured when the holder was created.
            RemoteItemHolder.getAiRedu(holder).setCompoundDrawables(null, null, null, null);
            int[] reduPadding = holder.reduPadding;
            RemoteItemHolder.getAiRedu(holder).setPadding(reduPadding[0], reduPadding[1], reduPadding[2], reduPadding[3]);
            String visibleTypeDesc = data.getVisibleTypeDesc();
            // A null or empty description hides the badge and blanks its text.
            if (visibleTypeDesc == null || visibleTypeDesc.isEmpty()) {
                RemoteItemHolder.getAiRedu(holder).setVisibility(View.GONE);
                RemoteItemHolder.getAiRedu(holder).setText("");
            } else {
                RemoteItemHolder.getAiRedu(holder).setVisibility(View.VISIBLE);
                RemoteItemHolder.getAiRedu(holder).setText(visibleTypeDesc);
            }
        }
        RemoteItemHolder.getAiName(holder).setText(holder.itemView.getContext().getString(R.string.my_ai_role_name_text, data.getName()));
        // A null or empty status description becomes an empty string, so text from a previous
        // binding is not left behind.
        RemoteItemHolder.getStatusDes(holder).setText(!TextUtils.isEmpty(data.getStatusDesc()) ? data.getStatusDesc() : "");
        applyStatusStyle(holder, data.getStatus());
        Log.i("ZhouHaoRan", "status:" + data.getStatus() + "  statusDes: " + data.getStatusDesc() + "  temperature: " + data.getVisibleTypeDesc());
        // The avatar is loaded through Glide, tied to the row view's lifecycle and scaled to fit
        // without cropping.
        Glide.with(holder.itemView).load(data.getAvatarUrl()).centerInside().into(RemoteItemHolder.getAiImage(holder));
        // onClick and onLongClick read this tag to find the entry.
        holder.itemView.setTag(position);
    }

    /**
     * For status 3 the container is shown, the description turns white and the dot is tinted with
     * the warning colour. For status 0 the container is hidden and the dot is left as it was.
     */
    private void applyStatusStyle(RemoteItemHolder holder, int status) {
        int color;
        switch (status) {
            case 1:
                color = holder.itemView.getContext().getColor(R.color.app_semantic_success_fg);
                break;
            case 2:
                color = holder.itemView.getContext().getColor(R.color.app_semantic_info_fg);
                break;
            case 3:
                color = holder.itemView.getContext().getColor(R.color.app_semantic_warning_fg);
                break;
            case 4:
                color = holder.itemView.getContext().getColor(R.color.app_semantic_error_fg);
                break;
            default:
                RemoteItemHolder.getStatusContainer(holder).setVisibility(View.GONE);
                return;
        }
        RemoteItemHolder.getStatusContainer(holder).setVisibility(View.VISIBLE);
        RemoteItemHolder.getStatusDes(holder).setTextColor(holder.itemView.getContext().getColor(R.color.white));
        RemoteItemHolder.getAiRoleStatus(holder).setImageResource(R.drawable.ai_status_dot);
        RemoteItemHolder.getAiRoleStatus(holder).setImageTintList(ColorStateList.valueOf(color));
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClick != null) {
            onItemClick.handleItemClick(v, msgs.get((int) v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onItemClick != null) {
            onItemClick.handleLongItemClick(view, msgs.get((int) view.getTag()));
        }
        // Returns false even after notifying the listener, so the view may still deliver a normal
        // click on release.
        return false;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public List<AiObjectObject> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<AiObjectObject> msgs) {
        this.msgs = msgs;
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void handleItemClick(View view, AiObjectObject entity);
        void handleLongItemClick(View view, AiObjectObject entity);
    }

    public static class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView aiImage;
        private final TextView aiName;
        private final TextView aiRedu;
        private final TextView statusDes;
        private final ImageView aiRoleStatus;
        private final View statusContainer;
        /**
         * Padding from the inflated layout, captured once, so binding can undo the type 2 padding
         * on recycled views.
         */
        private final int[] reduPadding;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            this.aiImage = itemView.findViewById(R.id.aiImage);
            this.aiName = itemView.findViewById(R.id.aiName);
            this.aiRedu = itemView.findViewById(R.id.aiRedu);
            this.statusDes = itemView.findViewById(R.id.statusDes);
            this.aiRoleStatus = itemView.findViewById(R.id.aiRoleStatus);
            this.statusContainer = itemView.findViewById(R.id.statusContainer);
            this.reduPadding = new int[]{aiRedu.getPaddingLeft(), aiRedu.getPaddingTop(),
                    aiRedu.getPaddingRight(), aiRedu.getPaddingBottom()};
        }

        public static ImageView getAiImage(RemoteItemHolder holder) {
            return holder.aiImage;
        }

        public static TextView getAiName(RemoteItemHolder holder) {
            return holder.aiName;
        }

        public static TextView getAiRedu(RemoteItemHolder holder) {
            return holder.aiRedu;
        }

        public static TextView getStatusDes(RemoteItemHolder holder) {
            return holder.statusDes;
        }

        public static ImageView getAiRoleStatus(RemoteItemHolder holder) {
            return holder.aiRoleStatus;
        }

        public static View getStatusContainer(RemoteItemHolder holder) {
            return holder.statusContainer;
        }
    }
}

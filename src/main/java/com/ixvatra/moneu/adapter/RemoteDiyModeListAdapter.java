/*
 * Shows DIY mode tiles as images taken from each DiyBase. A tap is forwarded to OnItemClick with
 * the position, the item's label text and the tile view. Each bind sets a fresh click listener on
 * the row, so the callback uses the position and item captured at bind time.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.DiyBase;

import java.util.List;

public class RemoteDiyModeListAdapter extends RecyclerView.Adapter<RemoteDiyModeListAdapter.RemoteItemHolder> {
    private List<DiyBase> devices;
    private OnItemClick onItemClick;
    /**
     * -1 means no tile is selected; bind compares each position against this value.
     */
    private int selectedPosition = -1;  // 选中位置

    public List<DiyBase> getDevices() {
        return devices;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the adapter afterwards.
     */
    public void setDevices(List<DiyBase> devices) {
        this.devices = devices;
    }

    public RemoteDiyModeListAdapter(List<DiyBase> devices) {
        this.devices = devices;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), AppResources.layout.list_ai_mode_item_remote, null);
        return new RemoteItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        DiyBase base = devices.get(position);
        // getImageInt must return a drawable resource id, because it is passed to
        // setImageResource.
        RemoteItemHolder.getIcBqIv(holder).setImageResource(base.getImageInt());

        //标签
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(v -> handleClick(position, base, holder, v));
    }

    /**
     * Only holder.itemView is passed on, together with the label text; nothing happens when no
     * listener is set.
     */
    private void handleClick(int position, DiyBase base, RemoteItemHolder holder, View v) {
        if (onItemClick != null) {
            onItemClick.handleItemClick(position, base.getBqText(), holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView icBqIv;

        public RemoteItemHolder(View inflate) {
            super(inflate);
            icBqIv = inflate.findViewById(AppResources.id.icBqIv);
        }

        public static ImageView getIcBqIv(RemoteItemHolder self) {
            return self.icBqIv;
        }

        public void bind(int position) {
            // Chooses the selected or the default background by comparing the position with the
            // adapter's selectedPosition; AppCompatResources loads the drawable in a way that also
            // handles vector drawables.
            if (position == selectedPosition) {
                itemView.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(itemView.getContext(), AppResources.drawable.ai_remote_diy_mode_item_select_bg));
            } else {
                itemView.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(itemView.getContext(), AppResources.drawable.ai_remote_diy_mode_item_default_bg));
            }
        }
    }

    public interface OnItemClick {
        /**
         * 处理点击事件
         *
         * @param view 点击的视图
         * @param text 标签
         */
        void handleItemClick(int position, String text, View view);

        /**
         * 处理长按事件
         *
         * @param view 点击的视图
         * @param text 标签
         */
        void handleLongItemClick(View view, String text);
    }
}

/*
 * Shows DiyBase tiles by their text and highlights one selected tile. Each bind attaches a click
 * lambda capturing that bind's position. A tap goes through selectPosition, which moves
 * selectedPosition, redraws only the old and new rows, and then reports the tile's text to
 * OnItemClick. scrollTo moves the highlight the same way without calling the listener, and
 * RemoteItemHolder.bind reads selectedPosition to pick the text colour.
 */
package com.ixvatra.moneu.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.DiyBase;
import com.ixvatra.moneu.utils.DensityUtil;

import java.util.List;

public class DiyModeListAdapter extends RecyclerView.Adapter<DiyModeListAdapter.RemoteItemHolder> {
    private List<DiyBase> devices;
    /**
     * Index of the highlighted tile, or -1 for none. RemoteItemHolder.bind reads it, which is why
     * the holder is an inner class.
     */
    private int selectedPosition = -1;
    private OnItemClick onItemClick;

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), AppResources.layout.list_ai_mode_item_diy, null);
        return new RemoteItemHolder(view);
    }

    public DiyModeListAdapter(List<DiyBase> devices) {
        this.devices = devices;
    }

    /**
     * Example: with tile 1 selected, a tap on tile 4 redraws tile 1 as plain and tile 4 as
     * highlighted. A second tap on tile 4 redraws nothing but still calls the listener.
     */
    private void selectPosition(int position, View v){
        if (position==-1){return;}
        if (selectedPosition != position) {
            // 取消之前选中的项
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }
            // 设置新的选中项
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
        // The page is told of every tap, a repeated one too: each tap adds the tile to the mode.
        if (onItemClick != null) {
            onItemClick.handleItemClick(position, devices.get(position).getBqText(), v);
        }
    }

    public List<DiyBase> getDevices() {
        return devices;
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        DiyBase device = devices.get(position);
        // The icon is hidden for every tile, so tiles show text only.
        holder.aiModeIv.setVisibility(View.GONE);
        holder.name.setText(device.getBqText());
        // The click listener attached below is replaced on each bind, so it carries the position
        // this holder was last bound to.
        holder.itemView.setTag(position);
        // 设置选中状态
        holder.bind(position);
        // 手动添加点击监听器
        holder.itemView.setOnClickListener(v -> selectPosition(position, v));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView aiModeIv;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(AppResources.id.aiModeName);
            aiModeIv = itemView.findViewById(AppResources.id.aiModeIv);

        }

        public void bind(int position) {
            // Selected tiles use the checked colour and the rest use the normal tab text colour.
            // Both branches set a colour, so a recycled holder does not keep an old highlight.
            if (position == selectedPosition) {
                name.setTextColor(itemView.getContext().getColor(AppResources.color.mode_checked));
                // 创建一个GradientDrawable实例
                GradientDrawable gradientDrawable = new GradientDrawable();
                // 设置形状为矩形
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // 设置四个角的半径为6dp
                gradientDrawable.setCornerRadius(DensityUtil.dip2px(itemView.getContext(),6.0f));

            } else {
                name.setTextColor(itemView.getContext().getColor(AppResources.color.home_tab_text_do_color));
            }
        }
    }

    public void setDevices(List<DiyBase> devices) {
        // Only swaps the list; selectedPosition and the rows on screen stay as they were until the
        // caller notifies the adapter.
        this.devices = devices;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void handleItemClick(int position, String modesId, View v);
        void handleLongItemClick(View v, String modesId);
    }
    /**
     * Moves the highlight to targetPosition as a tap would, but without calling OnItemClick.
     * Passing -1 or the index already selected changes nothing.
     */
    public void scrollTo(int targetPosition) {
        if (targetPosition != -1&&selectedPosition!=targetPosition) {
            // 取消之前选中的项
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }
            // 设置新的选中项
            selectedPosition = targetPosition;
            notifyItemChanged(selectedPosition);
        }

    }


}

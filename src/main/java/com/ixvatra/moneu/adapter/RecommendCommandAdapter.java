/*
 * Shows recommended command names as chips and plays a voice-wave animation on the selected chip.
 * A single selection is kept through selectedPosition and each item's click flag. A tap reaches
 * onClick through the position tag set during binding, flips the selection, redraws every chip and
 * passes the item to OnItemClick. setInteractionEnabled can lock all chips: it disables the views,
 * and it also makes onClick return early.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.RecommendItem;

import java.util.List;

import me.xfans.lib.voicewaveview.VoiceWaveView;
import me.xfans.lib.voicewaveview.WaveMode;

public class RecommendCommandAdapter extends RecyclerView.Adapter<RecommendCommandAdapter.RemoteItemHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<RecommendItem> items;
    private OnItemClick onItemClick;
    private String funcCode = "";
    private int selectedPosition = -1; // 记录当前选中的位置
    private boolean interactionEnabled = true;

    public List<RecommendItem> getCommands() {
        return items;
    }

    public void setFuncCodeType(String funcCodeType){
        this.funcCode = funcCodeType;
    }

    public RecommendCommandAdapter(List<RecommendItem> items) {
        this.items = items;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), AppResources.layout.recommend_model_item, null);
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return new RemoteItemHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        RecommendItem item = items.get(position);
        // Disabled views ignore taps, and onClick checks the same flag as a second guard.
        holder.itemView.setEnabled(interactionEnabled);

        holder.remCommandTv.setText(item.getModelName());
        holder.remCommandTv.setTextColor(holder.itemView.getResources().getColor(AppResources.color.app_brand_primary, null));
        holder.remCommandLayout.setBackgroundResource(AppResources.drawable.bg_quick_command_default);

        // The first chip never shows the wave, even when its click flag is set. The wave is still
        // stopped because a recycled holder may be running it from another item.
        if (position == 0){
            holder.remVoiceWaveView.setVisibility(View.GONE);
            holder.remVoiceWaveView.stop();
        }else {
            if (item.getClick()){
                // 音波效果
                holder.remVoiceWaveView.setVisibility(View.VISIBLE);
                VoiceWaveView remVoiceWaveView = holder.remVoiceWaveView;

                // Bars are cleared before the four heights are added; otherwise a recycled view
                // would pile up more bars on every bind.
                remVoiceWaveView.getBodyWaveList().clear();

                // 设置左右对称的波形模式
                remVoiceWaveView.setWaveMode(WaveMode.LEFT_RIGHT);
                remVoiceWaveView.setLineSpace(5);
                remVoiceWaveView.setDuration(500);
                remVoiceWaveView.setLineWidth(6);

                // 动态波形
                int[] randoms = {20,40,30,50};
                for (int random : randoms) {
                    remVoiceWaveView.addBody(random);
                }

                remVoiceWaveView.start();
            }else{
                holder.remVoiceWaveView.stop();
                holder.remVoiceWaveView.getBodyWaveList().clear();
                holder.remVoiceWaveView.setVisibility(View.GONE);
            }
        }

        // 设置标签
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the index is reset. Click flags on the new items are kept as given, so a flagged item
     * can show a wave without being the recorded selection.
     */
    public void setDevices(List<RecommendItem> devices) {
        this.items = devices;
        selectedPosition = -1; // 重置选中位置
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        if (!interactionEnabled) {
            return;
        }
        // This relies on the Integer tag set in onBindViewHolder.
        int position = (int) view.getTag();

        // 确保位置有效
        if (position >= 0 && position < items.size()) {
            RecommendItem clickedItem;
            
            // Example: with chip 1 selected, a tap on chip 3 clears chip 1, flags chip 3 and
            // stores 3; tapping chip 3 again clears it and stores -1. In both cases clickedItem
            // carries its new flag to the listener.
            if (position == selectedPosition) {
                // 如果点击的是当前选中的项，则取消选中
                clickedItem = items.get(position);
                clickedItem.setClick(false);
                selectedPosition = -1;
            } else {
                // 取消之前选中的项
                if (selectedPosition != -1) {
                    items.get(selectedPosition).setClick(false);
                }
                // 选中当前项
                items.get(position).setClick(true);
                selectedPosition = position;
                clickedItem = items.get(position);
            }

            notifyDataSetChanged();
            
            // 调用点击处理
            if (onItemClick != null) {
                onItemClick.handleItemClick(position, clickedItem);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * 清除所有选中状态
     */
    public void resetSelection() {
        if (selectedPosition == -1) {
            return;
        }
        // -1 returns early with no redraw. Any other index is checked against the current size
        // before it is used.
        if (selectedPosition < items.size()) {
            items.get(selectedPosition).setClick(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        // Returns early when the value is unchanged, which avoids a needless full redraw.
        if (this.interactionEnabled == interactionEnabled) {
            return;
        }
        this.interactionEnabled = interactionEnabled;
        notifyDataSetChanged();
    }

    public static class RemoteItemHolder extends RecyclerView.ViewHolder {
        LinearLayout remCommandLayout;
        TextView remCommandTv;
        VoiceWaveView remVoiceWaveView;

        public RemoteItemHolder(View inflate) {
            super(inflate);
            remCommandLayout = inflate.findViewById(AppResources.id.remCommandLayout);
            remCommandTv = inflate.findViewById(AppResources.id.remCommandTv);
            remVoiceWaveView = inflate.findViewById(AppResources.id.remVoiceWaveView);
        }
    }

    public interface OnItemClick {
        /**
         * 处理点击事件
         *
         * @param position 位置
         * @param recommendItem 标签对象
         */
        void handleItemClick(int position, RecommendItem recommendItem);
    }
}

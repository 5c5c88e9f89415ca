/*
 * Shows avatar styles in a RecyclerView as a single-choice list. setData replaces the items and
 * clears the selection, and onBindViewHolder draws each item's name, image and background from
 * selectedPosition. A tap moves the selection: it repaints the old and new items directly through
 * the RecyclerView given to the constructor, with no notify call. Taps do nothing at all, not even
 * a selection change, until a listener has been set.
 */
package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.AvatarInstance;

import java.util.ArrayList;
import java.util.List;

public class AiImageStyleAdapter extends RecyclerView.Adapter<AiImageStyleAdapter.StyleViewHolder> {
    private List<AvatarInstance> styleList = new ArrayList<>();
    private OnStyleClickListener onStyleClickListener;
    /**
     * Set to -1 when nothing is selected, both at start and after setData.
     */
    private int selectedPosition = -1; // 记录当前选中的位置
    /**
     * Used only to find the holder of the previously selected item so it can be repainted.
     */
    private RecyclerView recyclerView;


    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ai_image_style, parent, false);
        return new StyleViewHolder(view);
    }

    public AiImageStyleAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        AvatarInstance styleData = styleList.get(position);
        holder.styleName.setText(styleData.getName());

        com.bumptech.glide.Glide.with(holder.itemView)
                .load(styleData.getUrl())
                .into(holder.stylePlaceholder);

        // Both branches below set the background, so a recycled holder never keeps a stale
        // highlight. For example, with selectedPosition 2, only the item bound at position 2 gets
        // the selected drawable.
        boolean isSelected = position == selectedPosition;

        // 设置选中状态
        holder.itemBg.setSelected(isSelected);
        holder.itemBg.setBackgroundResource(isSelected ?
                R.drawable.shape_activation_selected_bg : R.drawable.ai_mode_item_bg);

        // Example: item 1 is selected and item 3 is tapped. selectedPosition becomes 3, item 1 is
        // reset if it is on screen, item 3 is highlighted, and then the listener is told.
        holder.itemView.setOnClickListener(v -> {
            if (onStyleClickListener != null) {
                // 更新选中状态
                int previousSelected = selectedPosition;
                selectedPosition = position;

                // 通知之前选中的项取消选中
                if (previousSelected != -1 && previousSelected != position) {
                    // If the old item is off screen, there is no view to reset now. When it is
                    // bound again later, it no longer matches selectedPosition and is drawn
                    // unselected.
                    View previousView = getViewByPosition(previousSelected);
                    if (previousView != null) {
                        RelativeLayout previousItemBg = previousView.findViewById(R.id.itemBg);
                        previousItemBg.setSelected(false);
                        previousItemBg.setBackgroundResource(R.drawable.ai_mode_item_bg);
                    }
                }

                // 通知当前点击的项选中
                holder.itemBg.setSelected(true);
                holder.itemBg.setBackgroundResource(R.drawable.shape_activation_selected_bg);

                onStyleClickListener.onStyleClick(position, styleData);
            }
        });
    }

    /**
     * Returns null when no holder is currently laid out for that adapter position.
     */
    private View getViewByPosition(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        return viewHolder != null ? viewHolder.itemView : null;
    }

    @Override
    public int getItemCount() {
        return styleList.size();
    }

    /**
     * Copies the entries into the adapter's own list. The selection is dropped because the old
     * index could point at a different style, and every row is rebound.
     */
    public void setData(List<AvatarInstance> data) {
        styleList.clear();
        styleList.addAll(data);
        selectedPosition = -1; // 重置选中状态
        notifyDataSetChanged();
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.onStyleClickListener = listener;
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {
        TextView styleName;
        ImageView stylePlaceholder;
        RelativeLayout itemBg;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            styleName = itemView.findViewById(R.id.style_name);
            stylePlaceholder = itemView.findViewById(R.id.style_placeholder);
            itemBg = itemView.findViewById(R.id.itemBg);
        }
    }

    /**
     * Called after the selection has changed and the two items have been repainted.
     */
    public interface OnStyleClickListener {
        void onStyleClick(int position, AvatarInstance styleData);
    }

    // 风格数据类
    public static class StyleData {
        private String name;
        private int placeholderColor;

        public StyleData(String name, int placeholderColor) {
            this.name = name;
            this.placeholderColor = placeholderColor;
        }

        public String getName() {
            return name;
        }

        public int getPlaceholderColor() {
            return placeholderColor;
        }
    }

}

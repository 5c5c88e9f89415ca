/*
 * Shows a single-choice list of StoryX styles, each with a name, an icon loaded by Glide and a
 * background that marks the chosen row. The adapter keeps its own list of the items and a
 * selectedPosition that is -1 when nothing is chosen. A tap updates that index, redraws the old
 * and new rows, then reports the choice to OnStyleClickListener. setData replaces the items and
 * resets the selection. StyleData is a separate name-and-colour holder that the binding does not
 * read.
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

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.StoryX;

import java.util.ArrayList;
import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    /**
     * This list belongs to the adapter and is refilled by setData, so later changes to the
     * caller's list do not alter its contents.
     */
    private List<StoryX> styleList = new ArrayList<>();
    private OnStyleClickListener onStyleClickListener;
    /**
     * -1 means no row is selected; any other value is an index into styleList.
     */
    private int selectedPosition = -1;

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin_style, parent, false);
        return new StyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        StoryX item = styleList.get(position);
        holder.styleName.setText(item.getStoryName());
        Glide.with(holder.itemView).load(item.getIcon()).into(holder.stylePlaceholder);

        // 设置选中状态
        boolean isSelected = position == selectedPosition;
        // Sets the selected flag and also swaps the background drawable directly for the chosen
        // row.
        holder.itemBg.setSelected(isSelected);
        if (isSelected) {
            holder.itemBg.setBackgroundResource(R.drawable.shape_activation_selected_bg);
        } else {
            holder.itemBg.setBackgroundResource(R.drawable.ai_mode_item_bg);
        }

        holder.itemView.setOnClickListener(v -> {
            // The live position is read at tap time instead of the bound one, because rows can
            // move after binding. NO_POSITION means the row is no longer bound, so the tap is
            // ignored.
            int currentPosition = holder.getBindingAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return;

            // Selection only changes while a listener is registered; without one, taps leave the
            // highlight as it is.
            if (onStyleClickListener != null) {
                int previousSelected = selectedPosition;
                selectedPosition = currentPosition;

                // 更新选中状态
                if (previousSelected != -1) {
                    // Redraws the previously chosen row so its highlight clears. This is skipped
                    // on the first choice, when nothing was selected.
                    notifyItemChanged(previousSelected);
                }
                notifyItemChanged(selectedPosition);

                // 触发回调
                onStyleClickListener.onStyleClick(selectedPosition, styleList.get(selectedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return styleList.size();
    }

    public void setData(List<StoryX> data) {
        styleList.clear();
        styleList.addAll(data);
        // The selection is cleared because the old index could point at a different item, or past
        // the end, in the new data.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.onStyleClickListener = listener;
    }

    public interface OnStyleClickListener {
        void onStyleClick(int position, StoryX item);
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
     * A plain value holder that pairs a name with a colour int.
     */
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

/*
 * Shows a list of PlazaModel entries as rows with a name, a play/stop icon and, for the user's own
 * entries, a publish toggle button. The adapter is the click and long-click listener of every row
 * view. Each bind stores the row position as the view's tag, and onClick and onLongClick read it
 * back to find the model. A single selectedPosition tracks the one row marked as playing, while
 * the play flag itself lives on the models, so onClick, clearSelection and setModels all clear the
 * old flag before redrawing. Taps are then forwarded to the OnItemClick listener set by the page.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.PlazaModel;

import java.util.ArrayList;
import java.util.List;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public class CollectAIModeListAdapter extends RecyclerView.Adapter<CollectAIModeListAdapter.CollectItemHolder> implements View.OnClickListener, View.OnLongClickListener{
    private List<PlazaModel> models;
    private OnItemClick onItemClick;
    private boolean isAiPage;
    /**
     * Index of the row whose model is marked playing, or -1 when none is. onClick, clearSelection
     * and setModels keep it in step with the models' play flags.
     */
    private int selectedPosition = -1;
    @NonNull
    @Override
    public CollectItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per created view, not per bind, so recycled views keep
        // routing to this adapter and rely on the tag refreshed in onBindViewHolder.
        View view = View.inflate(parent.getContext(), AppResources.layout.list_mode_collect_item, null);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new CollectItemHolder(view);
    }

    public CollectAIModeListAdapter(List<PlazaModel> models, boolean isAiPage) {
        this.models = models;
        this.isAiPage = isAiPage;
    }

    private void notifyPublicClick(PlazaModel model, View view) {
        if (onItemClick != null) {
            onItemClick.handlePublicClick(model);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull CollectItemHolder holder, int position) {
        PlazaModel model = models.get(position);
        
        holder.aiName.setText(model.getModelName());

        // 设置播放状态
        holder.playMode.setImageResource(model.isPlay() ? 
            AppResources.mipmap.icon_collect_mode_play :
            AppResources.mipmap.icon_mode_collect_stop);

        // Boolean.TRUE.equals treats a null mine flag like false, so only entries explicitly owned
        // by the user get the button. Its label depends on visibleType: 1 shows the publish text,
        // 2 shows the cancel-publish text on a darker background, and any other value hides the
        // button.
        if (Boolean.TRUE.equals(model.getMine())) {
            holder.isPublic.setVisibility(View.VISIBLE);
            holder.isPublic.setOnClickListener(v -> notifyPublicClick(model, v));
            switch (model.getVisibleType()) {
                case 1:
                    holder.isPublic.setText(AppResources.string.model_public_text);
                    holder.isPublic.setBackgroundResource(AppResources.drawable.home_tab_item_bg);
                    break;
                case 2:
                    holder.isPublic.setText(AppResources.string.cancel_public_text);
                    holder.isPublic.setBackgroundResource(AppResources.drawable.shapa_color_101214_r48);
                    break;
                default:
                    holder.isPublic.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Hidden explicitly because a recycled holder may still show the button from an owned
            // model bound earlier.
            holder.isPublic.setVisibility(View.GONE);
        }

        model.isPlay();

        // Position read back by onClick and onLongClick; it is reset on every bind because holders
        // move between positions.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class CollectItemHolder extends RecyclerView.ViewHolder {
        ImageView playMode;
        TextView aiName;
        TextView sourceTag;
        Button isPublic;
        TextView showTime;
        VoiceWaveView voiceWaveView01;

        public CollectItemHolder(@NonNull View itemView) {
            super(itemView);
            
            playMode = itemView.findViewById(AppResources.id.playMode);
            aiName = itemView.findViewById(AppResources.id.aiName);
            sourceTag = itemView.findViewById(AppResources.id.sourceTag);
            isPublic = itemView.findViewById(AppResources.id.isPublic);
            showTime = itemView.findViewById(AppResources.id.showTime);
            voiceWaveView01 = itemView.findViewById(AppResources.id.voiceWaveView01);
            
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with row 2 playing, a tap on row 5 clears row 2's flag, sets row 5's and makes
        // selectedPosition 5. A second tap on row 5 clears it again and returns selectedPosition
        // to -1. Tags outside the list range are ignored.
        int position = (int) v.getTag();
        if (position >= 0 && position < models.size()) {
            if (position == selectedPosition) {
                // 点击已选中项，取消选中
                models.get(position).setPlay(false);
                selectedPosition = -1;
            } else {
                // 点击新项
                if (selectedPosition != -1) {
                    // 取消之前选中的项
                    models.get(selectedPosition).setPlay(false);
                }
                // 设置当前项为播放状态
                models.get(position).setPlay(true);
                selectedPosition = position;
            }
            // A full redraw makes both the old and the new row repaint their icon from isPlay.
            notifyDataSetChanged();
            
            // 处理点击事件
            if (this.onItemClick != null) {
                // The listener is called after the toggle, so it sees the model's new play flag.
                this.onItemClick.handleItemClick(v, models.get(position));
            }
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        if (selectedPosition >= 0 && selectedPosition < models.size()) {
            models.get(selectedPosition).setPlay(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (this.onItemClick != null) {
            this.onItemClick.handleLongItemClick(position, this.models.get(position));
        }
        // Returning false leaves the long press unconsumed, so the framework may also deliver a
        // click to onClick when the finger lifts.
        return false;
    }

    public List<PlazaModel> getModels() {
        // Returns the adapter's own list; edits made through it reach the screen only after a
        // notify call.
        return models;
    }

    public void setModels(List<PlazaModel> models) {
        // A new list invalidates the old index, so the selection is dropped first. A null list
        // becomes an empty one, and every non-null model starts out not playing.
        this.selectedPosition = -1;
        if (models == null) {
            models = new ArrayList<>();
        }
        this.models = models;
        for (PlazaModel model : models) {
            if (model != null) {
                model.setPlay(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Implemented by the hosting page to receive row taps, taps on the publish button, and long
     * presses with the row position.
     */
    public interface OnItemClick {
        void handleItemClick(View v, PlazaModel model);
        void handlePublicClick(PlazaModel model);
        void handleLongItemClick(int position, PlazaModel model);
    }
}

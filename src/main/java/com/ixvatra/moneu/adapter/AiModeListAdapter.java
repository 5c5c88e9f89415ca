package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.Model;
import com.ixvatra.moneu.databinding.ListAiModeItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy (BLE v1) mode list of AiModeFragment: the data.Model rows of product/controlModel/list
 * by name, at most one of them playing. A tap plays a row or stops the playing one; a long press
 * is passed on (collect).
 */
public class AiModeListAdapter extends RecyclerView.Adapter<AiModeListAdapter.ModeHolder> {
    private List<Model> models;
    private OnItemClick onItemClick;
    /** The playing row, or -1. */
    private int selectedPosition = -1;

    /** isAiPage: the list shows on the AI mode page (its only use); the rows look the same. */
    public AiModeListAdapter(List<Model> models, boolean isAiPage) {
        this.models = models;
    }

    @NonNull
    @Override
    public ModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModeHolder(ListAiModeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModeHolder holder, int position) {
        Model model = models.get(position);
        holder.binding.aiModeName.setText(model.getModelName());
        holder.itemView.setSelected(model.isPlay());
        holder.binding.aiModeName.setTextColor(holder.itemView.getContext().getColor(
                model.isPlay() ? AppResources.color.app_brand_primary : AppResources.color.app_text_01));
        holder.itemView.setOnClickListener(v -> handleViewClick(holder.getBindingAdapterPosition(), v));
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (onItemClick != null && at >= 0 && at < models.size()) {
                onItemClick.handleLongItemClick(at, models.get(at));
            }
            return true;
        });
    }

    private void handleViewClick(int position, View view) {
        if (position < 0 || position >= models.size()) {
            return;
        }
        if (position == selectedPosition) {
            models.get(position).setPlay(false);
            selectedPosition = -1;
        } else {
            if (selectedPosition >= 0 && selectedPosition < models.size()) {
                models.get(selectedPosition).setPlay(false);
            }
            models.get(position).setPlay(true);
            selectedPosition = position;
        }
        notifyDataSetChanged();
        if (onItemClick != null) {
            onItemClick.handleItemClick(view, models.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /** A new list: nothing plays. */
    public void setModels(List<Model> models) {
        this.models = models == null ? new ArrayList<>() : models;
        selectedPosition = -1;
        for (Model model : this.models) {
            model.setPlay(false);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void handleItemClick(View view, Model model);

        void handleLongItemClick(int position, Model model);
    }

    static class ModeHolder extends RecyclerView.ViewHolder {
        final ListAiModeItemBinding binding;

        ModeHolder(ListAiModeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Shows a list of AiObjectObject rows with a circular avatar, a name and a description, and
 * forwards taps and long presses on a row to OnItemClick along with the item bound to that row.
 * configureSelection switches the list into selection mode and supplies two id sets. In that mode
 * each row swaps its trailing icon for a check indicator, and its look depends on whether the
 * item's id is locked, selected or neither. Every bind reads the shared msgs list and both id
 * sets, and setMsgs and configureSelection each rebind the whole list.
 */
package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.AiObjectObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AI搜索列表适配器
 */
public class SearchAIListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    private List<AiObjectObject> msgs;
    private OnItemClick onItemClick;
    private boolean selectionMode;
    /**
     * Starts as an empty set so the contains checks in onBindViewHolder return false before
     * configureSelection has ever run.
     */
    private Set<String> selectedIds = Collections.emptySet();
    /**
     * An id in this set counts as selected even when it is absent from selectedIds, and its row is
     * also dimmed and given its own background.
     */
    private Set<String> lockedIds = Collections.emptySet();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this raw-typed override; the cast holds because onCreateViewHolder
        // only ever creates RemoteItemHolder.
        onBindViewHolder((SearchAIListAdapter.RemoteItemHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SearchAIListAdapter.RemoteItemHolder holder, int position) {
        AiObjectObject searchAiObj = msgs.get(position);
        // The default avatar is used both while loading and when the load fails, and the image is
        // cropped to a circle.
        Glide.with(holder.itemView)
                .load(searchAiObj.getAvatarUrl())
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(SearchAIListAdapter.RemoteItemHolder.getAiImage(holder));
        SearchAIListAdapter.RemoteItemHolder.getAiName(holder).setText(searchAiObj.getName());
        SearchAIListAdapter.RemoteItemHolder.getLastMsg(holder).setText(searchAiObj.getDesc());
        boolean existingAi = lockedIds.contains(searchAiObj.getObjectId());
        // A locked item is always treated as selected. For an id in lockedIds but not in
        // selectedIds, existingAi and selected are both true, so the row shows the checked icon at
        // alpha 0.5, the existing background and the already-selected description.
        boolean selected = selectedIds.contains(searchAiObj.getObjectId()) || existingAi;
        // The trailing icon and the selection indicator are never visible at the same time.
        SearchAIListAdapter.RemoteItemHolder.getTrailingIcon(holder).setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        SearchAIListAdapter.RemoteItemHolder.getSelectionIndicator(holder).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            SearchAIListAdapter.RemoteItemHolder.getSelectionIndicator(holder).setImageResource(selected ? R.drawable.search_ai_check_selected : R.drawable.search_ai_check_normal);
            SearchAIListAdapter.RemoteItemHolder.getSelectionIndicator(holder).setAlpha(existingAi ? 0.5f : 1f);
            SearchAIListAdapter.RemoteItemHolder.getCardView(holder).setBackgroundResource(existingAi ? R.drawable.search_ai_item_existing_bg : selected ? R.drawable.search_ai_item_selected_bg : R.drawable.search_ai_item_bg);
            SearchAIListAdapter.RemoteItemHolder.getSelectionIndicator(holder).setContentDescription(holder.itemView.getContext().getString(existingAi ? R.string.search_ai_already_selected : selected ? R.string.search_ai_selected : R.string.search_ai_not_selected));
        } else {
            // Holders are recycled, so the plain background is restored here; otherwise a row last
            // bound in selection mode would keep its selected or existing background.
            SearchAIListAdapter.RemoteItemHolder.getCardView(holder).setBackgroundResource(R.drawable.search_ai_item_bg);
        }
        // onClick and onLongClick read this tag to find the row's item, so it must be reset on
        // every bind of a reused holder.
        holder.itemView.setTag(searchAiObj);
    }

    @NonNull
    @Override
    public SearchAIListAdapter.RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_list_item, parent, false);
        // The adapter itself is the click listener for every row and tells rows apart through the
        // item stored in the view tag.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new SearchAIListAdapter.RemoteItemHolder(view);
    }

    public SearchAIListAdapter(List<AiObjectObject> msgs) {
        this.msgs = msgs;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    public List<AiObjectObject> getMsgs() {
        return msgs;
    }

    @Override
    public void onClick(View v) {
        if (this.onItemClick != null) {
            AiObjectObject searchAiObj = (AiObjectObject) v.getTag();
            this.onItemClick.handleItemClick(v, searchAiObj);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.onItemClick != null) {
            AiObjectObject searchAiObj = (AiObjectObject) v.getTag();
            this.onItemClick.handleLongItemClick(v, searchAiObj);
        }
        // Returns true even when no callback is set, so a long press is always consumed.
        return true;
    }

    public void setMsgs(List<AiObjectObject> msgs) {
        this.msgs = msgs;
        // The list reference is replaced as is and every row is rebound, with no diffing.
        this.notifyDataSetChanged();
    }

    public void setOnItemClick(SearchAIListAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Both sets are copied, so later changes to the caller's sets have no effect until this is
     * called again. Passing null for either set makes the HashSet constructor throw. Every row is
     * rebound because any row's selection state may have changed.
     */
    public void configureSelection(boolean selectionMode, Set<String> selectedIds, Set<String> lockedIds) {
        this.selectionMode = selectionMode;
        this.selectedIds = new HashSet<>(selectedIds);
        this.lockedIds = new HashSet<>(lockedIds);
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row. The static getters are how onBindViewHolder
     * reaches these views.
     */
    public static class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView aiImage;
        private final TextView aiName;
        private final TextView lastMsg;
        private final ImageView trailingIcon;
        private final ImageView selectionIndicator;
        private final View cardView;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            this.aiImage = itemView.findViewById(R.id.aiImage);
            this.aiName = itemView.findViewById(R.id.aiName);
            this.lastMsg = itemView.findViewById(R.id.lastMsg);
            this.trailingIcon = itemView.findViewById(R.id.trailingIcon);
            this.selectionIndicator = itemView.findViewById(R.id.selectionIndicator);
            this.cardView = itemView.findViewById(R.id.cardView);
        }

        public static ImageView getAiImage(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.aiImage;
        }

        public static TextView getAiName(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.aiName;
        }

        public static TextView getLastMsg(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.lastMsg;
        }

        public static ImageView getSelectionIndicator(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.selectionIndicator;
        }

        public static ImageView getTrailingIcon(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.trailingIcon;
        }

        public static View getCardView(SearchAIListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.cardView;
        }
    }

    /**
     * Each callback receives the row's view and the item taken from that view's tag.
     */
    public interface OnItemClick {
        void handleItemClick(View itemView, AiObjectObject msgObj);
        void handleLongItemClick(View itemView, AiObjectObject msgObj);
    }
}

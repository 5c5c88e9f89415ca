/*
 * Lists memory entries showing content, creation time and a syncing label, and supports a
 * multi-select mode keyed by entry id. Outside selection mode, clicks and long clicks go to
 * OnItemClick. In selection mode a click toggles the row's id in selectedIds instead. Every method
 * that changes the list, the mode or the selection calls notifySelectionChanged, which reports the
 * selected count and whether all entries with an id are selected. Because the selection holds ids
 * rather than positions, it survives removal and reordering of other rows.
 */
package com.ixvatra.moneu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.MemoryPart;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MemoryPartListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    private List<MemoryPart> msgs;
    private OnItemClick onItemClick;
    /**
     * Keeps insertion order for getSelectedIds. Entries with a null or empty id never enter it,
     * because toggleSelection and selectItem reject them and toggleSelectAll skips them.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private boolean selectionMode = false;
    private OnSelectionChanged onSelectionChanged;

    public MemoryPartListAdapter(List<MemoryPart> msgs) {
        this.msgs = msgs;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_memory_item, parent, false);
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
        MemoryPart item = msgs.get(position);
        RemoteItemHolder.getMemoryContentTv(holder).setText(item.getContent());
        RemoteItemHolder.getMemoryCreateTimeTv(holder).setText(item.getCreateDateTime());
        // getSyncing is a Boolean that may be null, and null counts as not syncing.
        boolean syncing = Boolean.TRUE.equals(item.getSyncing());
        // The syncing label shows only outside selection mode. The checkbox and the edit icon swap
        // visibility by mode.
        RemoteItemHolder.getHandleStatusTv(holder).setVisibility(syncing && !selectionMode ? View.VISIBLE : View.GONE);
        RemoteItemHolder.getMemorySelectCheck(holder).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        RemoteItemHolder.getMemoryEditIcon(holder).setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // An entry without an id can never display as checked.
        boolean selected = item.getId() != null && selectedIds.contains(item.getId());
        RemoteItemHolder.getMemorySelectCheck(holder).setChecked(selected);
        // The card is activated only while selection mode is on and the entry is selected.
        RemoteItemHolder.getMemoryCard(holder).setActivated(selectionMode && selected);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position stored during binding.
        int pos = (int) v.getTag();
        MemoryPart item = msgs.get(pos);
        // In selection mode the click is used up by the toggle, and the item listener is not
        // called.
        if (selectionMode) {
            toggleSelection(item);
            return;
        }
        if (onItemClick != null) {
            onItemClick.handleItemClick(v, item);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Long clicks reach the listener in both modes, and the press counts as handled only when
        // a listener exists.
        if (onItemClick != null) {
            onItemClick.handleLongItemClick(view, msgs.get((int) view.getTag()));
            return true;
        }
        return false;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnSelectionChanged(OnSelectionChanged onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    public List<MemoryPart> getMsgs() {
        return msgs;
    }

    /**
     * selectedIds is kept unchanged, so the reported count still includes ids that are not in the
     * new list.
     */
    public void setMsgs(List<MemoryPart> msgs) {
        this.msgs = msgs;
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaving the mode drops every selected id. Entering it keeps ids that are already there, such
     * as one added by selectItem.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Adds the id without checking the mode or whether any listed entry carries it.
     */
    public void selectItem(String id) {
        if (id == null || id.isEmpty()) return;
        selectedIds.add(id);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Returns a copy, so callers cannot change the adapter's set.
     */
    public List<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * Counts entries with a non-empty id and compares that with the set size. With three entries,
     * one lacking an id, total is 2, so two selected ids give true. An empty list gives false.
     */
    public boolean isAllSelected() {
        int total = 0;
        for (MemoryPart item : msgs) {
            if (item.getId() != null && !item.getId().isEmpty()) total++;
        }
        return total > 0 && selectedIds.size() == total;
    }

    public void toggleSelectAll() {
        if (isAllSelected()) {
            selectedIds.clear();
        } else {
            // Select-all starts from an empty set and then adds every non-empty id.
            selectedIds.clear();
            for (MemoryPart item : msgs) {
                if (item.getId() != null && !item.getId().isEmpty()) {
                    selectedIds.add(item.getId());
                }
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * TextUtils.equals treats two nulls as equal. Only the first matching entry is removed.
     */
    public void removeMessageContent(String localMsgId) {
        int count = -1;
        for (int i = 0; i < msgs.size(); i++) {
            if (TextUtils.equals(localMsgId, msgs.get(i).getId())) {
                count = i;
                break;
            }
        }
        if (count >= 0) {
            this.msgs.remove(count);
            notifyItemRemoved(count);
            if (selectedIds.remove(localMsgId)) {
                notifySelectionChanged();
            }
            // Positions stored as row tags shift after a removal, so the rows from the removed
            // index to the end are rebound. Removing index 2 of 5 rebinds positions 2 and 3 of the
            // remaining 4.
            notifyItemRangeChanged(count, this.msgs.size() - count);
        }
    }

    /**
     * Changes only the first entry with a matching id and rebinds just that row. An unknown id
     * changes nothing.
     */
    public void updateMessageContent(String localMsgId, String content) {
        int count = -1;
        for (int i = 0; i < msgs.size(); i++) {
            if (TextUtils.equals(localMsgId, msgs.get(i).getId())) {
                count = i;
                break;
            }
        }
        if (count >= 0) {
            MemoryPart memoryPart = this.msgs.get(count);
            memoryPart.setContent(content);
            notifyItemChanged(count);
        }
    }

    private void toggleSelection(MemoryPart item) {
        String id = item.getId();
        if (id == null || id.isEmpty()) return;
        // Already selected: deselect instead
        if (!selectedIds.add(id)) {
            selectedIds.remove(id);
        }
        // Only the toggled row is rebound. indexOf finds it through MemoryPart's equals.
        notifyItemChanged(msgs.indexOf(item));
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (onSelectionChanged != null) {
            // isAllSelected walks the whole list on every notification.
            onSelectionChanged.onSelectionChanged(selectedIds.size(), isAllSelected());
        }
    }

    public interface OnItemClick {
        void handleItemClick(View view, MemoryPart entity);
        void handleLongItemClick(View view, MemoryPart entity);
    }

    public interface OnSelectionChanged {
        void onSelectionChanged(int selectedCount, boolean allSelected);
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final TextView memoryCreateTimeTv;
        private final TextView memoryContentTv;
        private final TextView handleStatusTv;
        private final CheckBox memorySelectCheck;
        private final ImageView memoryEditIcon;
        private final RelativeLayout memoryCard;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            this.memoryCreateTimeTv = itemView.findViewById(R.id.memoryCreateTimeTv);
            this.memoryContentTv = itemView.findViewById(R.id.memoryContentTv);
            this.handleStatusTv = itemView.findViewById(R.id.handleStatusTv);
            this.memorySelectCheck = itemView.findViewById(R.id.memorySelectCheck);
            this.memoryEditIcon = itemView.findViewById(R.id.memoryEditIcon);
            this.memoryCard = itemView.findViewById(R.id.memoryCard);
        }

        public static TextView getHandleStatusTv(RemoteItemHolder holder) {
            return holder.handleStatusTv;
        }

        public static TextView getMemoryContentTv(RemoteItemHolder holder) {
            return holder.memoryContentTv;
        }

        public static TextView getMemoryCreateTimeTv(RemoteItemHolder holder) {
            return holder.memoryCreateTimeTv;
        }

        public static CheckBox getMemorySelectCheck(RemoteItemHolder holder) {
            return holder.memorySelectCheck;
        }

        public static ImageView getMemoryEditIcon(RemoteItemHolder holder) {
            return holder.memoryEditIcon;
        }

        public static RelativeLayout getMemoryCard(RemoteItemHolder holder) {
            return holder.memoryCard;
        }
    }
}

/*
 * Binds a list of Mp3FileInfo entries to rows that show a name, a formatted size and a formatted
 * modification time, and passes taps on each row's button to an OnItemClick listener. It keeps a
 * set of selected row positions. itemNotifyState toggles that set, clearSelection empties it, and
 * getSelectedItems turns it back into file entries. Binding never reads the set, so selection
 * changes do not alter how a row looks.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Mp3FileInfo;
import com.ixvatra.moneu.utils.Mp3FileScanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChoiceMp3ListAdapter extends RecyclerView.Adapter<ChoiceMp3ListAdapter.RemoteItemHolder> {
    private List<Mp3FileInfo> mp3FileInfos;
    private Boolean isAddPage = false;
    /**
     * Row indexes, not file entries, so they follow positions in whichever list is current.
     */
    private final HashSet<Integer> selectedItems = new HashSet<>();

    private OnItemClick onItemClick;

    public ChoiceMp3ListAdapter(List<Mp3FileInfo> list, Boolean isAddPage) {
        mp3FileInfos = list;
        this.isAddPage = isAddPage;
    }

    /**
     * Swaps the list reference without notifying the adapter, so the caller must trigger a
     * refresh. Stored selection indexes then point into the new list.
     */
    public void setMp3FileInfos(List<Mp3FileInfo> files) {
        mp3FileInfos = files;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A position outside the list is ignored. A valid one is flipped in or out of the set, and its
     * row is rebound.
     */
    public void itemNotifyState(int position) {
        if (position >= 0 && position < mp3FileInfos.size()) {
            if (selectedItems.contains(position)) {
                selectedItems.remove(position);
            } else {
                selectedItems.add(position);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Looks up each stored index in the current list. The result follows HashSet iteration order,
     * so it may differ from list order.
     */
    public List<Mp3FileInfo> getSelectedItems() {
        ArrayList<Mp3FileInfo> selected = new ArrayList<>();
        for (Integer index : selectedItems) {
            selected.add(mp3FileInfos.get(index));
        }
        return selected;
    }

    public List<Mp3FileInfo> getMp3FileInfos() {
        return mp3FileInfos;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so this call does not apply the layout params of the row's root
        // element.
        View view = View.inflate(parent.getContext(), R.layout.list_mp3_files_item, null);
        return new RemoteItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        Mp3FileInfo msgItem = mp3FileInfos.get(position);

        RemoteItemHolder.getFileName(holder).setText(msgItem.getName());
        // Mp3FileScanner formats the size and time, which are then placed into localized format
        // strings, so the wording around each value comes from resources.
        RemoteItemHolder.getFileSizeTv(holder).setText(holder.itemView.getContext().getString(R.string.localized_file_size_format,
                Mp3FileScanner.INSTANCE.formatFileSize(msgItem.getSize())));
        RemoteItemHolder.getUpdateTimeTv(holder).setText(holder.itemView.getContext().getString(R.string.localized_modify_time_format,
                Mp3FileScanner.INSTANCE.formatTime(msgItem.getModifyTime())));

        // Only the button gets a click listener. Each rebind replaces it so it reports the
        // position and file of the current bind.
        RemoteItemHolder.getToConnectBtn(holder).setOnClickListener(
                view -> ChoiceMp3ListAdapter.dispatchItemClick(this, position, msgItem, view));

        // Stores the bound position on the row view for code that reads it back through getTag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mp3FileInfos.size();
    }

    private void performItemClick(int position, Mp3FileInfo msg, View view) {
        if (onItemClick != null) {
            onItemClick.handleItemClick(position, msg);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void handleItemClick(int position, Mp3FileInfo msg);
    }

    public static void dispatchItemClick(ChoiceMp3ListAdapter adapter, int position, Mp3FileInfo msg, View v) {
        adapter.performItemClick(position, msg, v);
    }

    /**
     * Looks up the four child views once per row so binding does not repeat findViewById.
     */
    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final TextView fileName;
        private final TextView fileSizeTv;
        private final TextView updateTimeTv;
        private final TextView toConnectBtn;

        public RemoteItemHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.fileName);
            fileSizeTv = view.findViewById(R.id.fileSizeTv);
            updateTimeTv = view.findViewById(R.id.updateTimeTv);
            this.toConnectBtn = view.findViewById(R.id.toConnectBtn);
        }

        public static TextView getFileName(RemoteItemHolder holder) {
            return holder.fileName;
        }

        public static TextView getFileSizeTv(RemoteItemHolder holder) {
            return holder.fileSizeTv;
        }

        public static TextView getToConnectBtn(RemoteItemHolder holder) {
            return holder.toConnectBtn;
        }

        public static TextView getUpdateTimeTv(RemoteItemHolder holder) {
            return holder.updateTimeTv;
        }
    }
}

/*
 * Lists products in a RecyclerView with multiple selection. Selected rows are kept as a set of
 * indices into the current list. itemNotifyState toggles one index and rebinds that row so its
 * check icon appears or clears. getSelectedItems maps the indices back to products, and
 * clearSelection empties the set and rebinds every row. Taps and long presses only pass the
 * position and product to OnItemClick; the adapter never toggles selection on its own.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectDeviceListAdapter extends RecyclerView.Adapter<SelectDeviceListAdapter.RemoteItemHolder> {
    private OnItemClick onItemClick;
    private List<Product> msgs;

    @Override
    public void onBindViewHolder(RemoteItemHolder holder, int pos) {
        final Product msg = msgs.get(pos);
        RemoteItemHolder.getVoiceName(holder).setText(msg.getProductName());
        // Resource 0 clears the icon. Both branches are needed because recycled holders would
        // otherwise keep the previous row's check mark.
        if (selectedItems.contains(pos)) {
            RemoteItemHolder.getChoiceIv(holder).setImageResource(R.mipmap.icon_voice_selected);
        } else {
            RemoteItemHolder.getChoiceIv(holder).setImageResource(0);
        }
        holder.itemView.setOnClickListener(view -> {
            if (null != onItemClick)
                onItemClick.handleItemClick(pos, msg);
        });
        // Returning false leaves the long press unconsumed, so lifting the finger afterwards also
        // delivers the normal click.
        holder.itemView.setOnLongClickListener(view -> {
            if (null != onItemClick)
                onItemClick.handleLongItemClick(pos, msg);
            return false;
        });
        holder.itemView.setTag(pos);
    }

    public SelectDeviceListAdapter(List<Product> msgs) {
        this.msgs = msgs;
    }

    public List<Product> getMsgs() {
        return msgs;
    }

    /**
     * Neither notifies the view nor clears the selection. Existing indices then refer to rows of
     * the new list.
     */
    public void setMsgs(List<Product> msgs) {
        this.msgs = msgs;
    }

    @Override
    public RemoteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = View.inflate(parent.getContext(), R.layout.list_voice_item, null);
        RemoteItemHolder holder = new RemoteItemHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * Holds row positions, not products, so the mark follows the index and not the item.
     */
    private final HashSet<Integer> selectedItems = new HashSet<>();

    /**
     * Example: position 2 not in the set is added and row 2 shows the icon; calling again removes
     * it. Positions outside 0 to size minus 1 are ignored.
     */
    public void itemNotifyState(int position) {
        if (position < 0 || position >= msgs.size()) {
            return;
        }
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(position);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call. Its order follows HashSet iteration, not list order or the
     * order of selection.
     */
    public List<Product> getSelectedItems() {
        List<Product> selected = new ArrayList<>();
        for (int pos : selectedItems) {
            selected.add(msgs.get(pos));
        }
        return selected;
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView choiceIv;
        private final TextView voiceName;

        public RemoteItemHolder(View itemView) {
            super(itemView);
            this.choiceIv = itemView.findViewById(R.id.choiceIv);
            this.voiceName = itemView.findViewById(R.id.voiceName);
        }


        /**
         * Static accessors that give the adapter the holder's private views.
         */
        public static TextView getVoiceName(RemoteItemHolder holder) {
            return holder.voiceName;
        }


        public static ImageView getChoiceIv(RemoteItemHolder holder) {
            return holder.choiceIv;
        }
    }

    public interface OnItemClick {
        void handleItemClick(int position, Product product);

        void handleLongItemClick(int position, Product product);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

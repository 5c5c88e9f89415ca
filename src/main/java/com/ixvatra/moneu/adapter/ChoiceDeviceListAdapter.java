/*
 * Binds a list of Product entries to rows that show an image, a name, a "recently used" label and
 * an action button, and passes button taps and long presses to one OnItemClick listener. The
 * constructor picks one of two modes. In add mode the button shows a check mark for selected rows.
 * Otherwise it shows whether the product is connected. Selection is a set of row positions:
 * callers flip it with itemNotifyState, reset it with clearSelection and read it back as products
 * with getSelectedItems.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChoiceDeviceListAdapter extends RecyclerView.Adapter<ChoiceDeviceListAdapter.RemoteItemHolder> {
    private List<Product> msgs;
    /**
     * Set by the constructor and unboxed in onBindViewHolder to pick whether the button reflects
     * selection or connection state, so it must be non-null.
     */
    private Boolean isAddPage = false;
    /**
     * Holds row indexes, not products, so after setMsgs each index refers to whatever item now
     * sits at that position.
     */
    private final HashSet<Integer> selectedItems = new HashSet<>();

    private OnItemClick onItemClick;

    public ChoiceDeviceListAdapter(List<Product> data, Boolean isAddPage) {
        this.msgs = data;
        this.isAddPage = isAddPage;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so this call does not apply the layout params of the row's root
        // element.
        View view = View.inflate(parent.getContext(), R.layout.list_choice_device_item, null);
        return new RemoteItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        Product msgItem = msgs.get(position);

        // Only the first row gets the label, and every other row is cleared, because recycled
        // holders could otherwise keep text from an earlier bind.
        if (position == 0) {
            RemoteItemHolder.getLatestUseTv(holder).setText(holder.itemView.getContext().getString(R.string.recently_used_text));
        } else {
            RemoteItemHolder.getLatestUseTv(holder).setText("");
        }

        RemoteItemHolder.getDeviceName(holder).setText(msgItem.getProductName());

        if (isAddPage) {
            RemoteItemHolder.getToConnectBtn(holder).setText(R.string.add_text);
            // For example, after itemNotifyState(2) the third row shows "√" until it is toggled
            // again or clearSelection runs.
            if (selectedItems.contains(position)) {
                RemoteItemHolder.getToConnectBtn(holder).setText("√");
            } else {
                RemoteItemHolder.getToConnectBtn(holder).setText(R.string.add_text);
            }
        } else {
            if (msgItem.isConnected()) {
                RemoteItemHolder.getToConnectBtn(holder).setText(R.string.device_connected);
            } else {
                RemoteItemHolder.getToConnectBtn(holder).setText(R.string.go_connect_text);
            }
        }

        // Glide loads the avatar asynchronously and scales it to fit inside the image view without
        // cropping.
        Glide.with(holder.itemView).load(msgItem.getAvatarUrl())
                .centerInside()
                .into(RemoteItemHolder.getDeviceImage(holder));
        boolean isSelected = selectedItems.contains(position);

        // The lambda captures this bind's position and product, and each rebind replaces it, so a
        // recycled row reports its current item.
        RemoteItemHolder.getToConnectBtn(holder).setOnClickListener(
                view -> ChoiceDeviceListAdapter.dispatchItemClick(this, position, msgItem, view));
        holder.itemView.setOnLongClickListener(view -> {
            if (onItemClick != null) {
                onItemClick.handleLongItemClick(position, msgItem);
            }
            // Returning false marks the long press as not consumed, after the listener, if any,
            // has been told.
            return false;
        });

        // Stores the bound position on the row view for code that reads it back through getTag.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    private void performItemClick(int position, Product msg, View view) {
        if (onItemClick != null) {
            onItemClick.handleItemClick(position, msg);
        }
    }

    public List<Product> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<Product> msgs) {
        this.msgs = msgs;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void handleItemClick(int position, Product msg);

        void handleLongItemClick(int position, Product msg);
    }

    /**
     * Static bridge that lets the button lambda reach the private performItemClick.
     */
    public static void dispatchItemClick(ChoiceDeviceListAdapter adapter, int position, Product msg, View v) {
        adapter.performItemClick(position, msg, v);
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView deviceImage;
        private final TextView latestUseTv;
        private final TextView deviceName;
        private final TextView toConnectBtn;

        public RemoteItemHolder(View view) {
            super(view);
            this.deviceImage = view.findViewById(R.id.deviceImage);
            this.latestUseTv = view.findViewById(R.id.latestUseTv);
            this.deviceName = view.findViewById(R.id.deviceName);
            this.toConnectBtn = view.findViewById(R.id.toConnectBtn);
        }

        public static ImageView getDeviceImage(RemoteItemHolder holder) {
            return holder.deviceImage;
        }

        public static TextView getDeviceName(RemoteItemHolder holder) {
            return holder.deviceName;
        }

        public static TextView getLatestUseTv(RemoteItemHolder holder) {
            return holder.latestUseTv;
        }

        public static TextView getToConnectBtn(RemoteItemHolder holder) {
            return holder.toConnectBtn;
        }
    }

    /**
     * Rebinds every row so each button loses its check mark.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * A position in the set is removed and one not in it is added. Positions outside the list are
     * ignored and cause no refresh. A valid toggle rebinds only that row.
     */
    public void itemNotifyState(int position) {
        if (position >= 0 && position < msgs.size()) {
            if (selectedItems.contains(position)) {
                selectedItems.remove(position);
            } else {
                selectedItems.add(position);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Looks up each stored index in the current msgs. The result follows HashSet iteration order,
     * not list order.
     */
    public List<Product> getSelectedItems() {
        ArrayList<Product> selected = new ArrayList<>();
        for (Integer index : selectedItems) {
            selected.add(msgs.get(index));
        }
        return selected;
    }
}

/*
 * Shows a list of found Product devices in which each row's connect area has three states:
 * connected, connecting with a spinner, or a connect button. Tapping an unconnected row makes it
 * the single connecting product and calls handleItemClick. Tapping a connected row calls
 * handleDisConnect, and taps on the connecting row are ignored. Connection results arrive through
 * onConnectSuccess, onSecondaryConnectSuccess, onConnectFailed and refreshAll. These rewrite each
 * Product's connected flag through the static helpers and then rebind every row. The connected
 * state lives on the Product objects in the caller's list, while the connecting state is the
 * adapter's own connectingProductNo, which clearConnectingProduct resets.
 */
package com.ixvatra.moneu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.view.IosSpinnerView;

import java.util.List;

/**
 * 搜索到的设备列表适配器
 */
public class SearchDeviceListAdapter extends RecyclerView.Adapter {
    private List<Product> deviceList;
    private OnItemClick onItemClick;
    /**
     * Holds the productNo of the row that shows the spinner. Only one can be held at a time, and
     * null means no row is connecting.
     */
    private String connectingProductNo;
    private OnDeviceConnectSwitchListener onDeviceConnectSwitchListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((SearchDeviceListAdapter.RemoteItemHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SearchDeviceListAdapter.RemoteItemHolder holder, int position) {
        Product product = this.deviceList.get(position);
        // The spinner shows only for an unconnected product, so a connected flag wins even when
        // the productNo matches connectingProductNo. TextUtils.equals compares null values without
        // throwing.
        boolean showConnecting = !product.isConnected() && TextUtils.equals(connectingProductNo, product.getProductNo());
        // Only the first row gets the recently-used label; other rows are set to an empty string
        // so a recycled holder drops a label it showed before.
        SearchDeviceListAdapter.RemoteItemHolder.getLatestUseTv(holder).setText(position == 0 ? holder.itemView.getContext().getString(R.string.recently_used_text) : "");
        SearchDeviceListAdapter.RemoteItemHolder.getDeviceName(holder).setText(product.getProductName());
        Glide.with(holder.itemView).
                load(product.getAvatarUrl()).
                centerInside().
                into(SearchDeviceListAdapter.RemoteItemHolder.getDeviceImage(holder));
        // Restores full opacity on every bind of a reused holder.
        holder.itemView.setAlpha(1f);
        if (product.isConnected()) {
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectBtn(holder).setText(R.string.device_connected);
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectBtn(holder).setVisibility(View.VISIBLE);
            SearchDeviceListAdapter.RemoteItemHolder.getConnectProgressBar(holder).setVisibility(View.GONE);
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectLayout(holder).setBackgroundResource(R.drawable.shape_color_ccc_r48_bg);
        } else if (showConnecting) {
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectBtn(holder).setVisibility(View.GONE);
            SearchDeviceListAdapter.RemoteItemHolder.getConnectProgressBar(holder).setVisibility(View.VISIBLE);
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectLayout(holder).setBackgroundResource(R.drawable.home_tab_item_bg);
        } else {
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectBtn(holder).setText(R.string.connect_text);
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectBtn(holder).setVisibility(View.VISIBLE);
            SearchDeviceListAdapter.RemoteItemHolder.getConnectProgressBar(holder).setVisibility(View.GONE);
            SearchDeviceListAdapter.RemoteItemHolder.getToConnectLayout(holder).setBackgroundResource(R.drawable.home_tab_item_bg);
        }

        // The listener is set again on each bind and captures that bind's product, position and
        // showConnecting value.
        holder.itemView.setOnClickListener(v -> {
            // A tap on the row that is already connecting does nothing, so handleItemClick is not
            // sent a second time for it.
            if (showConnecting) {
                return;
            }
            if (!product.isConnected()) {
                // The connecting product is set before the callback runs, so the tapped row is
                // rebound to show the spinner and the previous connecting row is rebound without
                // it.
                setConnectingProductNo(product.getProductNo());
                if (this.onItemClick != null) {
                    this.onItemClick.handleItemClick(position, product);
                }
            } else if (this.onItemClick != null) {
                this.onItemClick.handleDisConnect(position, product);
            }
        });
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public SearchDeviceListAdapter.RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_search_device_item, null);
        return new SearchDeviceListAdapter.RemoteItemHolder(view);
    }

    public SearchDeviceListAdapter(List<Product> users) {
        this.deviceList = users;
    }

    /**
     * These public static wrappers pass straight to the private helpers. They change only the
     * given Product and notify no adapter, so a caller using them directly must refresh the list
     * itself.
     */
    public static void clearConnectedState(Product product) {
        applyClearConnectedState(product);
    }

    public static void markConnectFailed(String deviceNo, Product product) {
        applyConnectFailed(deviceNo, product);
    }

    public static void markSecondaryConnectSuccess(String deviceNo, Product product) {
        applySecondaryConnectSuccess(deviceNo, product);
    }

    public static void markConnectSuccess(String deviceNo, Product product) {
        applyConnectSuccess(deviceNo, product);
    }

    /**
     * Scans the list in order and returns the index of the first product whose deviceNo equals the
     * argument. It returns -1 for a null list, a null id or no match.
     */
    private int getPositionByDeviceId(String deviceNo) {
        if (deviceList == null || deviceNo == null)
            return -1;
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceNo.equals(deviceList.get(i).getDeviceNo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like getPositionByDeviceId but matches on productNo with TextUtils.equals, and returns
     * the first match or -1.
     */
    private int getPositionByProductNo(String productNo) {
        if (deviceList == null || productNo == null)
            return -1;
        for (int i = 0; i < deviceList.size(); i++) {
            if (TextUtils.equals(productNo, deviceList.get(i).getProductNo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Leaves the product disconnected whatever its deviceNo is.
     */
    private static void applyConnectFailed(String deviceNo, Product product) {
        if (TextUtils.equals(product.getDeviceNo(), deviceNo)) {
            product.setConnected(false);
        } else {
            product.setConnected(false);
        }
    }

    /**
     * Only products whose deviceNo matches are marked connected. With deviceNo "A", a product with
     * "A" becomes connected and one with "B" becomes disconnected; if several share "A", all of
     * them end up connected.
     */
    private static void applyConnectSuccess(String deviceNo, Product product) {
        if (TextUtils.equals(product.getDeviceNo(), deviceNo)) {
            product.setConnected(true);
        } else {
            product.setConnected(false);
        }
    }

    /**
     * Sets connected to true exactly when the product's deviceNo equals the given one, and false
     * otherwise.
     */
    private static void applySecondaryConnectSuccess(String deviceNo, Product product) {
        boolean match = TextUtils.equals(product.getDeviceNo(), deviceNo);
        product.setConnected(match);
    }

    private static void applyClearConnectedState(Product product) {
        product.setConnected(false);
    }

    /**
     * Does nothing when productNo is null or is not in the list, so a null previous value passed
     * by its callers triggers no update.
     */
    private void notifyProductChanged(String productNo) {
        int position = getPositionByProductNo(productNo);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Notifies the old row and then the new one so the spinner moves between them. If both are the
     * same product, that row is notified twice.
     */
    private void setConnectingProductNo(String productNo) {
        String previousProductNo = connectingProductNo;
        connectingProductNo = productNo;
        notifyProductChanged(previousProductNo);
        notifyProductChanged(productNo);
    }

    /**
     * A null argument clears unconditionally, while a non-null one clears only if it matches the
     * current value. For example, while "P2" is connecting, clearConnectingProduct("P1") returns
     * without any change.
     */
    public void clearConnectingProduct(String productNo) {
        if (productNo != null && !TextUtils.equals(connectingProductNo, productNo))
            return;
        String previousProductNo = connectingProductNo;
        connectingProductNo = null;
        notifyProductChanged(previousProductNo);
    }

    public List<Product> getDeviceList() {
        return deviceList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows, matching the null guards in the other methods.
        return deviceList == null ? 0 : deviceList.size();
    }

    /**
     * Every product ends up disconnected, but connectingProductNo is left as it is. The row
     * therefore keeps its spinner until clearConnectingProduct is called.
     */
    public void onConnectFailed(String deviceNo) {
        if (this.deviceList != null)
            this.deviceList.forEach(product -> markConnectFailed(deviceNo, product));
        this.notifyDataSetChanged();
    }

    /**
     * Because the connected flag takes precedence in onBindViewHolder, the matching row shows as
     * connected even if connectingProductNo still names it.
     */
    public void onConnectSuccess(String deviceNo) {
        if (this.deviceList != null)
            this.deviceList.forEach(product -> markConnectSuccess(deviceNo, product));
        this.notifyDataSetChanged();
    }

    public void onSecondaryConnectSuccess(String deviceNo) {
        if (this.deviceList != null)
            this.deviceList.forEach(product -> markSecondaryConnectSuccess(deviceNo, product));
        this.notifyDataSetChanged();
    }

    /**
     * Clears every product's connected flag and rebinds the list; the connecting product is left
     * unchanged.
     */
    public void refreshAll() {
        if (this.deviceList != null)
            this.deviceList.forEach(product -> clearConnectedState(product));
        this.notifyDataSetChanged();
    }

    /**
     * connectingProductNo is kept, so a product in the new list with that productNo is shown with
     * the spinner.
     */
    public void setDeviceList(List<Product> users) {
        this.deviceList = users;
        this.notifyDataSetChanged();
    }

    public void setOnDeviceConnectSwitchListener(SearchDeviceListAdapter.OnDeviceConnectSwitchListener onDeviceConnectSwitchListener) {
        this.onDeviceConnectSwitchListener = onDeviceConnectSwitchListener;
    }

    public void setOnItemClick(SearchDeviceListAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * 设备设备监听
     */
    public interface OnDeviceConnectSwitchListener {
        void connectNewDevice(String value, Product pd);

        void disconnectOldDevice(String value);
    }

    /**
     * Looks up each child view once per inflated row; onBindViewHolder reaches them through the
     * static getters.
     */
    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView deviceImage;
        private final TextView latestUseTv;
        private final TextView deviceName;
        private final TextView toConnectBtn;
        private final IosSpinnerView connectProgressBar;
        private final RelativeLayout toConnectLayout;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            this.deviceImage = itemView.findViewById(R.id.deviceImage);
            this.latestUseTv = itemView.findViewById(R.id.latestUseTv);
            this.deviceName = itemView.findViewById(R.id.deviceName);
            this.toConnectBtn = itemView.findViewById(R.id.toConnectBtn);
            this.connectProgressBar = itemView.findViewById(R.id.connectProgressBar);
            this.toConnectLayout = itemView.findViewById(R.id.toConnectLayout);
        }

        public static IosSpinnerView getConnectProgressBar(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.connectProgressBar;
        }

        public static ImageView getDeviceImage(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.deviceImage;
        }

        public static TextView getDeviceName(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.deviceName;
        }

        public static TextView getLatestUseTv(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.latestUseTv;
        }

        public static TextView getToConnectBtn(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.toConnectBtn;
        }

        public static RelativeLayout getToConnectLayout(SearchDeviceListAdapter.RemoteItemHolder remoteItemHolder) {
            return remoteItemHolder.toConnectLayout;
        }
    }

    /**
     * The int parameter receives the row position captured at bind time, not a view.
     */
    public interface OnItemClick {
        void handleItemClick(int itemView, Product msgObj);

        void handleDisConnect(int itemView, Product msgObj);
    }

}

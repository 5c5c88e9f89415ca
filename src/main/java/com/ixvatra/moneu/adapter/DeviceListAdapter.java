/*
 * Shows the user's products as rows with a picture, a name, the first line of the description and
 * a connection badge. The adapter is the click and long-click listener of every row.
 * onBindViewHolder stores the row position as the view's tag, and both handlers read it back to
 * look up the Product passed to OnItemClick. The list is replaced through setDevices, which
 * redraws every row.
 */
package com.ixvatra.moneu.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.Product;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.RemoteItemHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<Product> devices;
    private OnItemClick onItemClick;

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's own size without
        // attaching the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.device_item_home_layout,
                parent,
                false
        );

        // Set once per created view; recycled views keep these listeners and depend on the tag
        // refreshed at bind.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new RemoteItemHolder(view);
    }

    public DeviceListAdapter(List<Product> devices) {
        this.devices = devices;
    }

    public List<Product> getDevices() {
        return devices;
    }

    public void setDevices(List<Product> devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        Product product = this.devices.get(position);


        Log.i("DeviceListAdapter", " "+product.isConnected());

        holder.deviceName.setText(product.getProductName());
        // A null description becomes empty, and only the text before the first newline is shown.
        // For "Smart lamp\nModel X" the row shows "Smart lamp"; a description with no newline is
        // shown whole.
        String productDesc = product.getProductDesc() == null ? "" : product.getProductDesc();
        String[] split = productDesc.split("\n");
        holder.deviceDescription.setText(split[0]);

        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(holder.itemView).load(product.getAvatarUrl());
        drawableTypeRequest.centerInside().into(holder.deviceImg);

        // Connected products show the status text and the dot. Otherwise both are hidden, which
        // also clears what a recycled holder showed for an earlier connected product.
        if (product.isConnected()) {
            holder.connectStatus.setVisibility(View.VISIBLE);
            holder.connectStatus.setText(AppResources.string.device_connected);

            holder.jiHuoStatus.setVisibility(View.VISIBLE);
            holder.jiHuoStatus.setBackgroundResource(AppResources.drawable.home_product_connected_dot);
        } else {
            holder.connectStatus.setVisibility(View.GONE);
            holder.jiHuoStatus.setVisibility(View.GONE);
        }

        // Position read back by onClick and onLongClick to find the Product.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public void onClick(View v) {
        if (this.onItemClick != null) {
            this.onItemClick.handleItemClick(v, this.devices.get((int)v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.onItemClick != null) {
            this.onItemClick.handleLongItemClick(v, this.devices.get((int)v.getTag()));
        }
        // Returning false leaves the long press unconsumed, so a click may follow when the finger
        // lifts.
        return false;
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        ImageView deviceImg;
        TextView deviceName;
        TextView connectStatus;
        TextView deviceDescription;
        TextView deviceControlTv;
        View jiHuoStatus;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            deviceImg = itemView.findViewById(AppResources.id.deviceImg);
            deviceName = itemView.findViewById(AppResources.id.deviceName);
            connectStatus = itemView.findViewById(AppResources.id.connectStatus);
            deviceDescription = itemView.findViewById(AppResources.id.deviceDescription);
            deviceControlTv = itemView.findViewById(AppResources.id.deviceControlTv);
            jiHuoStatus = itemView.findViewById(AppResources.id.jiHuoStatus);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Both callbacks receive the tapped row view and its Product.
     */
    public interface OnItemClick {
        void handleItemClick(View v, Product product);
        void handleLongItemClick(View v, Product product);
    }
}

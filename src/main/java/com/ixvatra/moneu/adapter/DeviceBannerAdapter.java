/*
 * Fills banner pages with products. Each page shows the product name and loads the product's
 * avatar URL twice through Glide: once plainly into one image view, and once with an extra options
 * object into a second image view. The banner library calls onCreateHolder for each page view and
 * onBindView with the product for that page.
 */
package com.ixvatra.moneu.adapter;

import L2.A_2;
import U2.g_2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.utils.DensityUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class DeviceBannerAdapter extends BannerAdapter<Product, DeviceBannerAdapter.BannerViewHolder> {
    public DeviceBannerAdapter(List<Product> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), AppResources.layout.view_device_banner, null);
        // View.inflate with a null parent drops the layout's own root size, so the page is set
        // explicitly to fill the banner.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Product data, int position, int size) {
        holder.deviceNameTv.setText(data.getProductName());
        
        g_2 requestOptions = new g_2()
                .y(
                        new A_2(DensityUtil.dip2px(holder.itemView.getContext(), 9.0F)),
                        true
                );
        
        // The next request loads this same URL, so both image views show the same picture, the
        // second with options applied through apply.
        Glide.with(holder.itemView.getContext()).load(data.getAvatarUrl()).into(holder.devicePicIv);
        
        D5.b_2 with_is_product = new D5.b_2(70);
        Glide.with(holder.itemView.getContext())
                .load(data.getAvatarUrl())
                .apply(new g_2().y(with_is_product, true))
                .into(holder.gsProductIv);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTv;
        ImageView devicePicIv;
        ImageView gsProductIv;

        public BannerViewHolder(View itemView) {
            super(itemView);
            deviceNameTv = itemView.findViewById(AppResources.id.deviceNameTv);
            devicePicIv = itemView.findViewById(AppResources.id.devicePicIv);
            gsProductIv = itemView.findViewById(AppResources.id.gsProductIv);
        }
    }
}

/*
 * Feeds a list of products into a banner carousel. The base class takes the list at construction
 * and asks onCreateHolder for one full-size page per item. onBindView then fills that page with
 * the product's name and its animated GIF preview.
 */
package com.ixvatra.moneu.adapter;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Product;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AISelectDeviceBannerAdapter extends BannerAdapter<Product, AISelectDeviceBannerAdapter.BannerViewHolder> {

    public AISelectDeviceBannerAdapter(List<Product> aiMode) {
        super(aiMode);
    }

    /**
     * Runs for each page the banner shows. It sets the name text and lets Glide decode the GIF
     * URL, caching it on disk and center-cropping it into the image view.
     */
    @Override
    public void onBindView(BannerViewHolder holder, Product data, int position, int size) {
        holder.productName.setText(data.getProductName());
        // load the product's animated preview as a GIF
        Glide.with(holder.itemView.getContext())
                .asGif()
                .load(data.getGifUrl())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(holder.devicePicIv);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_connect_devices_page_item, parent, false);
        // Inflating with attachToRoot false takes the layout parameters from the parent. Replacing
        // them with MATCH_PARENT in both directions makes every page fill the whole banner,
        // whatever size the item layout's root declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return new BannerViewHolder(view);
    }


    /**
     * Looks up the two views once per holder, so binding a page only sets their contents.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        ImageView devicePicIv;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.productName = itemView.findViewById(R.id.productName);
            this.devicePicIv = itemView.findViewById(R.id.devicePicIv);
        }
    }
}

/*
 * Fills home-screen banner pages with poster images loaded by Glide and routes page taps to an
 * OnItemClick listener. The banner library creates page views through onCreateHolder and binds a
 * Banner to each through onBindView. onBindView also installs a click lambda that carries that
 * Banner into dispatchItemClick.
 */
package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HomePosterBannerAdapter extends BannerAdapter<Banner, HomePosterBannerAdapter.BannerViewHolder> {
    private OnItemClick onItemClick;

    public HomePosterBannerAdapter(List<Banner> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.home_banner_item_carousel,
                parent,
                false
        );
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Banner data, int position, int size) {
        String imgUrl = data.getImgUrl();
        // A null or empty URL skips loading and clears whatever image the view held before.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            // centerCrop fills the image view and crops whatever overflows.
            Glide.with(holder.itemView).load(data.getImgUrl()).centerCrop().into(holder.ivCarouselImg);
        } else {
            // Clearing cancels any Glide request still pending on this recycled view, so a late
            // load cannot overwrite the empty state.
            Glide.with(holder.itemView).clear(holder.ivCarouselImg);
            holder.ivCarouselImg.setImageDrawable(null);
        }

        // A new lambda is set on each bind because a page view may be rebound to a different
        // Banner.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(data, v));
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCarouselImg;
        TextView productName;

        public BannerViewHolder(View v) {
            super(v);
            ivCarouselImg = v.findViewById(AppResources.id.ivCarouselImg);

        }
    }

    /**
     * Does nothing until setOnItemClick has been called.
     */
    private void dispatchItemClick(Banner modesId, View v) {
        if (onItemClick != null) {
            onItemClick.handleItemClick(v, modesId);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void handleItemClick(View v, Banner modesId);
        void handleLongItemClick(int position, Banner modesId);
    }
}

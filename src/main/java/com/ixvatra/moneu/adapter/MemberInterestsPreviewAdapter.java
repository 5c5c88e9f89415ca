/*
 * Feeds a banner carousel with benefit entries, one page per entry, showing its title, content
 * text and an icon loaded with Glide. The BannerAdapter base keeps the entries in mDatas and calls
 * onCreateHolder and onBindView for each page. updateData swaps the contents of that same list and
 * rebinds.
 */
package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.BenefitDescX;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MemberInterestsPreviewAdapter extends BannerAdapter<BenefitDescX, MemberInterestsPreviewAdapter.InterestsPreviewHolder> {

    public static class InterestsPreviewHolder extends RecyclerView.ViewHolder {
        ImageView interestIcon;
        TextView interestTitle;
        TextView interestDescription;

        public InterestsPreviewHolder(View itemView) {
            super(itemView);
            interestIcon = itemView.findViewById(R.id.gallery_interest_icon);
            interestTitle = itemView.findViewById(R.id.gallery_interest_title);
            interestDescription = itemView.findViewById(R.id.gallery_interest_desc);
        }
    }

    public MemberInterestsPreviewAdapter(List<BenefitDescX> datas) {
        super(datas);
    }

    @Override
    public InterestsPreviewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout params from the item's
        // root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interests_preview, parent, false);
        return new InterestsPreviewHolder(view);
    }

    @Override
    public void onBindView(InterestsPreviewHolder holder, BenefitDescX data, int position, int size) {
        holder.interestTitle.setText(data.getTitle());
        holder.interestDescription.setText(data.getContent());
        // Glide ties the load to the row view's lifecycle, and centerInside scales the icon to fit
        // without cropping.
        Glide.with(holder.itemView)
                .load(data.getIcon())
                .centerInside()
                .into(holder.interestIcon);
    }

    public void updateData(List<BenefitDescX> newData) {
        // Clears and refills the existing list instead of replacing the reference, so the base
        // class keeps working on the same list object.
        this.mDatas.clear();
        this.mDatas.addAll(newData);
        notifyDataSetChanged();
    }
}

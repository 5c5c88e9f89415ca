package com.ixvatra.moneu.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.MemberProductX;
import com.ixvatra.moneu.databinding.ItemActivationBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership packages to choose from: name, price and the struck-through original price. One
 * package at a time is selected (highlighted); choosing one tells the listener. The second entry
 * (the first one sold, after the trial card) carries the "recommended" tag.
 */
public class ActivationAdapter extends RecyclerView.Adapter<ActivationAdapter.PackageHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, MemberProductX memberProductX);
    }

    private List<MemberProductX> memberProductXES;
    private OnItemClickListener onItemClickListener;
    private int selected = RecyclerView.NO_POSITION;

    public ActivationAdapter(List<MemberProductX> memberProductXES) {
        this.memberProductXES = memberProductXES == null ? new ArrayList<>() : memberProductXES;
    }

    /** A new list clears the selection. */
    public void setMemberProductXES(List<MemberProductX> memberProductXES) {
        this.memberProductXES = memberProductXES == null ? new ArrayList<>() : new ArrayList<>(memberProductXES);
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackageHolder(ItemActivationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PackageHolder holder, int position) {
        MemberProductX item = memberProductXES.get(position);
        ItemActivationBinding b = holder.binding;
        b.activationName.setText(item.getName());
        b.amountTv.setText(item.getAmount());
        boolean discounted = !TextUtils.isEmpty(item.getOriginAmount()) && !TextUtils.equals(item.getOriginAmount(), item.getAmount());
        b.activationOriginalPrice.setVisibility(discounted ? View.VISIBLE : View.GONE);
        b.activationOriginalPrice.setText(item.getOriginAmount());
        b.activationOriginalPrice.setPaintFlags(b.activationOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        b.tvRecommendTag.setText(R.string.member_center_recommand_text);
        b.tvRecommendTag.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        b.itemBg.setSelected(position == selected);
        b.itemBg.setBackgroundResource(position == selected ? R.drawable.points_package_selected_bg : R.drawable.points_package_normal_bg);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            int previous = selected;
            selected = at;
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous);
            notifyItemChanged(at);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(at, memberProductXES.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberProductXES.size();
    }

    static class PackageHolder extends RecyclerView.ViewHolder {
        final ItemActivationBinding binding;

        PackageHolder(ItemActivationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.data.BenefitDescX;
import com.ixvatra.moneu.databinding.ItemBenefitBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The member benefits grid: icon, title and description. A tap hands the whole list and the
 * tapped position to the listener (the gallery preview).
 */
public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.BenefitHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, List<BenefitDescX> list);
    }

    private List<BenefitDescX> benefitDescs;
    private OnItemClickListener onItemClickListener;

    public BenefitAdapter(List<BenefitDescX> benefitDescs) {
        this.benefitDescs = benefitDescs == null ? new ArrayList<>() : benefitDescs;
    }

    public void setBenefitDescs(List<BenefitDescX> benefitDescs) {
        this.benefitDescs = benefitDescs == null ? new ArrayList<>() : new ArrayList<>(benefitDescs);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public BenefitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BenefitHolder(ItemBenefitBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitHolder holder, int position) {
        BenefitDescX benefit = benefitDescs.get(position);
        holder.binding.benefitTitle.setText(benefit.getTitle());
        holder.binding.benefitDescription.setText(benefit.getContent());
        Glide.with(holder.itemView).load(benefit.getIcon()).into(holder.binding.benefitInterestIcon);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at, benefitDescs);
            }
        });
    }

    @Override
    public int getItemCount() {
        return benefitDescs.size();
    }

    static class BenefitHolder extends RecyclerView.ViewHolder {
        final ItemBenefitBinding binding;

        BenefitHolder(ItemBenefitBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

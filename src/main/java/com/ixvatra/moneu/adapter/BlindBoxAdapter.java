package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Benefit;
import com.ixvatra.moneu.databinding.ItemBlindBoxBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's blind-box cards: name, description and card number, the number masked until the eye
 * icon is tapped (Benefit.isView). Tapping a card opens its usage rules through ItemClick.
 */
public class BlindBoxAdapter extends RecyclerView.Adapter<BlindBoxAdapter.CardHolder> {

    public interface ItemClick {
        void onClickItem(Benefit data);
    }

    private List<Benefit> cards;
    private ItemClick itemClick;

    public BlindBoxAdapter(List<Benefit> cards) {
        this.cards = cards == null ? new ArrayList<>() : cards;
    }

    public void setCardList(List<Benefit> cards) {
        this.cards = cards == null ? new ArrayList<>() : new ArrayList<>(cards);
        notifyDataSetChanged();
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(ItemBlindBoxBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        Benefit card = cards.get(position);
        holder.binding.cardTitle.setText(card.getBenefitName());
        holder.binding.cardDescription.setText(card.getUserBenefitDesc());
        holder.binding.cardNumber.setText(card.isView() ? card.getUserBenefitNo() : mask(card.getUserBenefitNo()));
        holder.binding.cardView.setImageResource(card.isView() ? R.mipmap.card_view : R.mipmap.card_unview);
        holder.binding.cardView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            Benefit tapped = cards.get(at);
            tapped.setView(!tapped.isView());
            notifyItemChanged(at);
        });
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (itemClick != null && at != RecyclerView.NO_POSITION) {
                itemClick.onClickItem(cards.get(at));
            }
        });
    }

    /** Every character but the last four becomes '*': "AB12345678" shows "******5678". */
    static String mask(String number) {
        if (number == null) return "";
        int keep = Math.min(4, number.length());
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - keep; i++) masked.append('*');
        return masked.append(number.substring(number.length() - keep)).toString();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ItemBlindBoxBinding binding;

        CardHolder(ItemBlindBoxBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Shows VoiceResDesProduct offers as fixed-height rows with a name, a price, a struck-through
 * original price, a recommended tag and a dot that marks the one selected row. selectedPosition
 * starts at 0. setMemberProductXES moves it to the first recommended product, setSelectedPosition
 * sets it directly, and a tap moves it and reports the product to OnItemClickListener. Each bind
 * compares its position with selectedPosition, so changing that index and notifying the affected
 * rows is enough to move the highlight.
 */
package com.ixvatra.moneu.adapter;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.VoiceResDesProduct;

import java.util.List;

public class VoiceProductListAdapter extends RecyclerView.Adapter<VoiceProductListAdapter.ActivationViewHolder> {
    private List<VoiceResDesProduct> voiceResDesProducts;
    private int selectedPosition = 0;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, VoiceResDesProduct intentData);
    }

    @NonNull
    @Override
    public ActivationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_voice_product_item, parent, false);
        // 设置item宽高
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width and height are set here, replacing whatever the inflated layout params held, so
        // every row is full width and 104 dp tall.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = dp(parent, 104);
        view.setLayoutParams(params);
        return new ActivationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActivationViewHolder holder, int position) {
        holder.voiceCountTv.setText(voiceResDesProducts.get(position).getName());
        // INVISIBLE rather than GONE keeps the tag's space, so rows with and without the tag share
        // the same layout.
        if (voiceResDesProducts.get(position).getExt().getRecommend()){
            holder.tvRecommendTag.setVisibility(View.VISIBLE);
        }else {
            holder.tvRecommendTag.setVisibility(View.INVISIBLE);
        }
        // The amount follows a fixed currency prefix built in code, while the original price below
        // comes from a format string resource.
        holder.voiceProductPriceTv.setText("RMB\uffe5" + voiceResDesProducts.get(position).getAmount());
        // The strike-through flag is OR-ed into the existing paint flags so the other flags stay
        // set. Adding it again on a recycled view changes nothing.
        holder.voiceProductOgPriceTv.setPaintFlags(holder.voiceProductOgPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.voiceProductOgPriceTv.setText(holder.itemView.getContext().getString(
                R.string.localized_original_price_format,
                voiceResDesProducts.get(position).getOriginAmount()
        ));

        // 选中状态
        boolean isSelected = position == selectedPosition;
        holder.itemBg.setSelected(isSelected);
        holder.selectedDot.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            // The live adapter position is read at tap time. NO_POSITION means the row is no
            // longer bound to data, so the tap is ignored.
            int clickedPosition = holder.getAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int oldPosition = selectedPosition;
            selectedPosition = clickedPosition;
            // Both the old and new rows are redrawn so one loses the dot and the other gains it.
            // Tapping the already selected row just redraws that row twice with no visible change.
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
            // 点击回调
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(selectedPosition,voiceResDesProducts.get(selectedPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return voiceResDesProducts.size();
    }

    // 适配dp到px
    private static int dp(ViewGroup parent, int dp) {
        // applyDimension returns a float that the cast truncates. For example, 104 dp at density
        // 2.75 gives 286 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                parent.getResources().getDisplayMetrics()
        );
    }

    public static class ActivationViewHolder extends RecyclerView.ViewHolder {
        TextView voiceProductPriceTv;
        TextView voiceProductOgPriceTv;
        TextView voiceCountTv;
        TextView tvRecommendTag;
        View selectedDot;
        RelativeLayout itemBg;

        public ActivationViewHolder(@NonNull View itemView) {
            super(itemView);
            voiceProductPriceTv = itemView.findViewById(R.id.voiceProductPriceTv);
            voiceProductOgPriceTv = itemView.findViewById(R.id.voiceProductOgPriceTv);
            voiceCountTv = itemView.findViewById(R.id.voiceCountTv);
            tvRecommendTag = itemView.findViewById(R.id.tvRecommendTag);
            selectedDot = itemView.findViewById(R.id.selectedDot);
            itemBg = itemView.findViewById(R.id.itemBg);
        }
    }

    public VoiceProductListAdapter(List<VoiceResDesProduct> voiceResDesProducts) {
        this.voiceResDesProducts = voiceResDesProducts;
    }

    public void setMemberProductXES(List<VoiceResDesProduct> voiceResDesProducts) {
        this.voiceResDesProducts = voiceResDesProducts;
        // The selection is recomputed for the new list, so an index from the older data is not
        // carried over.
        selectedPosition =findRecommendedPosition();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // 获取推荐位置(默认选中推荐项)
    private int findRecommendedPosition() {
        // Returns the index of the first recommended product, or 0 when none is recommended. An
        // empty list also gives 0.
        for (int i = 0; i < voiceResDesProducts.size(); i++) {
            if (voiceResDesProducts.get(i).getExt().getRecommend()) {
                return i;
            }
        }
        return 0;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored, and the current selection stays.
        if (position >= 0 && position < voiceResDesProducts.size()) {
            this.selectedPosition = position;
            // Redraws all rows, since this method does not notify the old and new indexes
            // separately.
            notifyDataSetChanged();
        }
    }
}

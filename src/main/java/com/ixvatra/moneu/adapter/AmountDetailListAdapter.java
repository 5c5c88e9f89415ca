/*
 * Adapter that always reports 20 amount-detail rows. onCreateViewHolder inflates the row layout,
 * RemoteItemHolder looks up its three text views, and onBindViewHolder only tags each row with its
 * position. No data list is held, so each row shows whatever its layout defines.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Product;

public class AmountDetailListAdapter extends RecyclerView.Adapter<AmountDetailListAdapter.RemoteItemHolder> {
    private AmountDetailListAdapter.OnItemClick onItemClick;

    @Override
    public void onBindViewHolder(AmountDetailListAdapter.RemoteItemHolder holder, int pos) {
        // Stores the bound position on the row view, so it can be read back from the View alone.
        holder.itemView.setTag(pos);
    }

    @Override
    public AmountDetailListAdapter.RemoteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root ignores the layout root's own layout_ attributes.
        // RecyclerView then gives the row default layout parameters.
        View itemView = View.inflate(parent.getContext(), R.layout.list_amount_detail_item, null);
        AmountDetailListAdapter.RemoteItemHolder holder = new AmountDetailListAdapter.RemoteItemHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count is fixed, independent of any data.
        return 20;
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final TextView aiNameTv;
        private final TextView earnTimeTv;
        private final TextView earnAmountTv;

        public RemoteItemHolder(View itemView) {
            super(itemView);
            this.aiNameTv = itemView.findViewById(R.id.aiNameTv);
            this.earnTimeTv = itemView.findViewById(R.id.earnTimeTv);
            this.earnAmountTv = itemView.findViewById(R.id.earnAmountTv);
        }
    }

    public interface OnItemClick {
        void handleItemClick(int position, Product product);
        void handleLongItemClick(int position,Product product);
    }

    public void setOnItemClick(AmountDetailListAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

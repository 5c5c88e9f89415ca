/*
 * Shows a list of Board entries, each row with a centre-cropped background image loaded by Glide
 * plus a title and content text. The holder looks up its three views once when created, and
 * binding fills them from the Board at that position. Binding also wires a tap to the registered
 * OnItemClick, passing the bound position and Board. The list is held by reference: setBoards only
 * swaps it, and the constructor and getBoards share the same object with the caller.
 */
package com.ixvatra.moneu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.Board;

import java.util.HashSet;
import java.util.List;

public class StoryDesListAdapter extends RecyclerView.Adapter<StoryDesListAdapter.RemoteItemHolder> {
    private List<Board> boards;
    private OnItemClick onItemClick;
    private final HashSet<Integer> selectedItems = new HashSet();

    /**
     * Row callbacks that receive the adapter position together with the matching Board.
     */
    public interface OnItemClick {
        void handleItemClick(int position, Board intentData);
        void handleLongItemClick(int position, Board intentData);
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {

        private final ImageView bgImage;
        private final TextView cpTitle;
        private final TextView cpDes;

        public RemoteItemHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bgImage);
            cpTitle = itemView.findViewById(R.id.cpTitle);
            cpDes = itemView.findViewById(R.id.cpDes);
        }
    }

    @NonNull
    @Override
    public StoryDesListAdapter.RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_story_des_item, parent, false);
        return new StoryDesListAdapter.RemoteItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoryDesListAdapter.RemoteItemHolder holder, int position) {
        // boards must be non-null here, since getItemCount also reads it without a check.
        Board intentData = boards.get(position);

        Glide.with(holder.itemView.getContext())
                .load(intentData.getBgUrl())
                .centerCrop()
                .into(holder.bgImage);

        holder.cpTitle.setText(intentData.getTitle());
        holder.cpDes.setText(intentData.getContent());

        // The listener field is read when the tap happens rather than when the row is bound, so a
        // later setOnItemClick also applies to rows already on screen. The position and Board are
        // the ones captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null)
                onItemClick.handleItemClick(position, intentData);
        });

        holder.itemView.setTag(position);
    }

    public StoryDesListAdapter(List<Board> boards) {
        this.boards = boards;
    }

    public List<Board> getBoards() {
        return boards;
    }

    @Override
    public int getItemCount() {
        return boards.size();
    }

    /**
     * Replaces the list reference only and makes no notify call, so the caller decides when
     * RecyclerView redraws.
     */
    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

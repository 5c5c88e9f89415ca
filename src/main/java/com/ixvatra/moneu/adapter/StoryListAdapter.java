/*
 * Shows StoryX entries as cards with a cover image, name, abstract, a play count line and a VIP
 * tag, and adds a grid decoration that pads the bottom of the last row. One adapter instance acts
 * as the click and long-click listener for every row. onCreateViewHolder attaches it,
 * onBindViewHolder records the row's position in the view tag, and onClick or onLongClick read
 * that tag back to look up the StoryX and forward it to OnItemClick. setDevices swaps the list and
 * redraws everything, and a null list counts as empty in getItemCount.
 */
package com.ixvatra.moneu.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.StoryX;

import java.util.List;

public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.RemoteItemHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<StoryX> storyXES;
    private OnItemClick onItemClick;
    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        ImageView deviceImgBg;
        TextView vipTag;
        TextView storyTitleTv;
        TextView storyDesTv;
        TextView playNumTv;



        public RemoteItemHolder(View itemView) {
            super(itemView);
            this.deviceImgBg = (ImageView)itemView.findViewById(R.id.deviceImgBg);
            this.vipTag = (TextView)itemView.findViewById(R.id.vipTag);
            this.storyTitleTv = (TextView)itemView.findViewById(R.id.storyTitleTv);
            this.storyDesTv = (TextView)itemView.findViewById(R.id.storyDesTv);
            this.playNumTv = (TextView)itemView.findViewById(R.id.playNumTv);

        }
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_story_item_layout, parent, false);
        // Listeners are set once per inflated view rather than on each bind. The row is found
        // later from its tag, so the tag written in onBindViewHolder must stay current.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new RemoteItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        StoryX msg=storyXES.get(position);

        holder.storyTitleTv.setText(msg.getStoryName());
        holder.storyDesTv.setText(msg.getStoryAbstract());


        // The same placeholder drawable is used while loading and on failure, so a missing or
        // broken icon URL still shows a cover.
        Glide.with(holder.itemView.getContext()).load(msg.getIcon()).placeholder(R.drawable.story_cover_placeholder).error(R.drawable.story_cover_placeholder).centerCrop().into(holder.deviceImgBg);

        // The temperature value is put into a format string resource to build the play count
        // label.
        holder.playNumTv.setText(holder.itemView.getContext().getString(R.string.experienced_format_text,msg.getTemperature()));
        // Only a visible value equal to 3 shows the tag. Any other value hides it with GONE, so it
        // takes no space in the card.
        if(msg.getVisible()==3){
            holder.vipTag.setVisibility(View.VISIBLE);
        }else {
            holder.vipTag.setVisibility(View.GONE);
        }


        // onClick and onLongClick cast this tag back to int, so it must stay an Integer.
        holder.itemView.setTag(position);
    }

    public StoryListAdapter(List<StoryX> storyXES) {
        this.storyXES = storyXES;
    }

    public interface OnItemClick {
        void handleItemClick(View v, StoryX message);
        void handleLongItemClick(View v, StoryX message);
    }

    @Override
    public int getItemCount() {
        if (storyXES == null) return 0;
        return storyXES.size();
    }

    public List<StoryX> getStoryXES() {
        return storyXES;
    }

    @Override
    public void onClick(View v) {
        if (onItemClick !=null){
            int position = (int) v.getTag();
            // The range check skips a tag that no longer indexes into the current list, such as
            // after setDevices supplies a shorter one.
            if (position >= 0 && position < storyXES.size()){
                onItemClick.handleItemClick(v,storyXES.get(position));
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemClick !=null){
            int position = (int) v.getTag();
            if (position >= 0 && position < storyXES.size()){
                onItemClick.handleLongItemClick(v,storyXES.get(position));
            }
        }
        // Returning true marks the long press as consumed even when no listener is set, so no
        // ordinary click follows it.
        return true;
    }

    public void setDevices(List<StoryX> storyXES) {
        this.storyXES = storyXES;
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Adds bottom spacing under the items of the final grid row only, leaving inner rows flush.
     */
    public static class GridListBottomSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int bottomSpacingDp;

        /**
         * The assumed column count, 2 unless given. It must be above zero because it divides the
         * item count, and it must match the GridLayoutManager's span count for the last row to be
         * found correctly.
         */
        private int spanCount = 2;

        public GridListBottomSpacingItemDecoration(int bottomSpacingDp) {
            this.bottomSpacingDp = bottomSpacingDp;
        }

        public GridListBottomSpacingItemDecoration(int bottomSpacingDp, int spanCount) {
            this.bottomSpacingDp = bottomSpacingDp;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // Non-grid layouts get no offset from this decoration.
            if (!(layoutManager instanceof GridLayoutManager)) {
                return;
            }

            RecyclerView.Adapter adapter = parent.getAdapter();
            int itemCount = adapter == null ? 0 : adapter.getItemCount();
            if (itemCount == 0) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            // Example: 7 items in 2 columns give remainder 1, so the last row holds 1 item
            // starting at position 6. With 8 items the remainder is 0, giving a full last row of 2
            // that also starts at 6.
            int remainder = itemCount % spanCount;
            int lastRowCount = remainder == 0 ? spanCount : remainder;
            int lastRowStart = itemCount - lastRowCount;

            // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed. That
            // value is below lastRowStart, so such a view gets no spacing.
            if (position >= lastRowStart) {
                outRect.bottom = dp2px(view, bottomSpacingDp);
            } else {
                outRect.bottom = 0;
            }
        }


        private int dp2px(View view, int dp) {
            // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at
            // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
            return (int) (dp * view.getContext().getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}

/*
 * Shows AgentVoiceResource entries as rows with a voice name and an icon that reflects each item's
 * click flag, which also drives the row's selected background. The state lives in the items
 * themselves. itemNotifyState toggles the flag on one item while clearing all the others, so
 * afterwards at most one row is marked, and then it redraws the list. Taps and long presses are
 * forwarded to OnItemClick with the bound position and item.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.AgentVoiceResource;

import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.RemoteItemHolder> {
    private List<AgentVoiceResource> msgs;
    private OnItemClick onItemClick;
    public interface OnItemClick {
        void handleItemClick(int position, AgentVoiceResource intentData);

        /** A long press; the voice list of the legacy voice screen opens its recording popup here. */
        default void handleLongItemClick(int position, AgentVoiceResource intentData) {
        }
    }

    public static class RemoteItemHolder extends RecyclerView.ViewHolder {

        private final ImageView choiceIv;
        private final TextView voiceName;

        public RemoteItemHolder(View itemView) {
            super(itemView);
            choiceIv = itemView.findViewById(R.id.choiceIv);
            voiceName = itemView.findViewById(R.id.voiceName);
        }
    }

    @NonNull
    @Override
    public VoiceListAdapter.RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_voice_item, null);
        return new VoiceListAdapter.RemoteItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceListAdapter.RemoteItemHolder holder, int position) {
        AgentVoiceResource intentData = msgs.get(position);

        holder.voiceName.setText(intentData.getVoiceName());
        // The selector background is reapplied on every bind so that the selected flag set below
        // picks its state.
        holder.itemView.setBackgroundResource(R.drawable.voice_item_bg_selector);

        // A set click flag shows the play icon and the selected background; a clear flag shows the
        // pause icon.
        if (intentData.isClick()){
            holder.itemView.setSelected(true);
            holder.choiceIv.setImageResource(R.mipmap.icon_collect_mode_play);
        }else {
            holder.itemView.setSelected(false);
            holder.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause);
        }

        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.handleItemClick(position, intentData);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.handleLongItemClick(position, intentData);
            }
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        });
    }

    public VoiceListAdapter(List<AgentVoiceResource> msgs) {
        this.msgs = msgs;
    }

    public List<AgentVoiceResource> getMsgs() {
        return msgs;
    }

    @Override
    public int getItemCount() {
        // msgs must not be null, since neither this method nor onBindViewHolder checks it.
        return msgs.size();
    }

    public void setMsgs(List<AgentVoiceResource> msgs) {
        this.msgs = msgs;
        notifyDataSetChanged();
    }

    /**
     * Toggles the given row while clearing every other row. Example: if row 2 is set and 2 is
     * passed, all flags clear and row 2 flips to false, leaving none marked. If 0 is passed
     * instead, row 2 clears and row 0 becomes true. Out-of-range positions change nothing.
     */
    public void itemNotifyState(int position) {
        if (position >= 0 && position < msgs.size()) {
            // The old flag is read before the loop resets it; otherwise the toggle would always
            // end up true.
            boolean clicked = msgs.get(position).isClick();
            for (AgentVoiceResource msg : msgs) {
                msg.setClick(false);
            }
            msgs.get(position).setClick(!clicked);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

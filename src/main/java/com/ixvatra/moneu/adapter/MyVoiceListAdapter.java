/*
 * Shows a list of voice entries, each with a name, a play or pause icon and a selectable
 * background, and keeps at most one entry marked through each item's click flag. onBindViewHolder
 * draws every row from those flags. A tap only forwards the position and item to the OnItemClick
 * listener; the listener is then expected to call itemNotifyState, which flips the flag and
 * redraws.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.data.MyVoiceResource;

import java.util.List;

public class MyVoiceListAdapter extends RecyclerView.Adapter<MyVoiceListAdapter.RemoteItemHolder> {

    private List<MyVoiceResource> msgs;
    private OnItemClick onItemClick;

    public List<MyVoiceResource> getMsgs() {
        return msgs;
    }

    /**
     * Replaces the list reference without any notify call, so the caller must refresh the adapter
     * afterwards for the new list to show.
     */
    public void setMsgs(List<MyVoiceResource> msgs) {
        this.msgs = msgs;
    }

    public MyVoiceListAdapter(List<MyVoiceResource> msgs) {
        this.msgs = msgs;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), AppResources.layout.list_voice_item, null);
        return new RemoteItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        MyVoiceResource msg = msgs.get(position);
        holder.voiceName.setText(msg.getVoiceName());
        // The selector background reacts to setSelected below, so the item's click flag drives
        // both the background and the icon.
        holder.itemView.setBackgroundResource(AppResources.drawable.voice_item_bg_selector);

        if (msg.isClick()) {
            // 选中状态
            holder.itemView.setSelected(true);
            holder.choiceIv.setImageResource(AppResources.mipmap.icon_collect_mode_play);
        } else {
            // 未选中状态
            holder.itemView.setSelected(false);
            holder.choiceIv.setImageResource(AppResources.mipmap.icon_collect_mode_pause);
        }

        // 只设置点击事件
        holder.itemView.setOnClickListener(view -> {
            if (onItemClick != null) {
                onItemClick.handleItemClick(position, msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }

    /**
     * 更改点击数据
     *
     * @param position 下标
     */
    public void itemNotifyState(int position) {
        // Out-of-range positions are ignored. The old flag is read before every flag is cleared,
        // so a tap on the selected item turns it off. For example, with A selected, position 0
        // leaves nothing selected, while position 1 leaves only B selected.
        if (position >= 0 && position < msgs.size()) {
            // 先保存当前点击项的状态
            boolean isCurrentClicked = msgs.get(position).isClick();
            
            // 将所有项的点击状态设置为false
            for (MyVoiceResource msg : msgs) {
                msg.setClick(false);
            }
            
            // 设置当前点击项的状态为相反状态
            msgs.get(position).setClick(!isCurrentClicked);

            // A full refresh is used because both the previously marked row and the tapped row may
            // have changed.
            notifyDataSetChanged();
        }
    }

    public interface OnItemClick {
        void handleItemClick(int position, MyVoiceResource msg);

        void handleLongItemClick(int position, MyVoiceResource msg);
    }

    public class RemoteItemHolder extends RecyclerView.ViewHolder {
        private final ImageView choiceIv;
        private final TextView voiceName;

        public RemoteItemHolder(View view) {
            super(view);
            choiceIv = view.findViewById(AppResources.id.choiceIv);
            voiceName = view.findViewById(AppResources.id.voiceName);
        }
    }
}

/*
 * Shows quick commands in a RecyclerView, where row 0 is always a pause entry made by the adapter
 * and the remaining rows are the caller's commands, each one position later than in the list
 * passed in. A click toggles a single selection. onClick flips the command's click flag, records
 * the index in selectedPosition, rebinds every row and then reports the click to the listener.
 * onBindViewHolder reads that flag to decide whether a row shows the animated wave and the active
 * styling. setDevices and resetSelection clear the flag and the index before the list or the
 * selection is replaced.
 */
package com.ixvatra.moneu.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.data.ControlModelCommand;

import java.util.ArrayList;
import java.util.List;

import me.xfans.lib.voicewaveview.VoiceWaveView;
import me.xfans.lib.voicewaveview.WaveMode;

public class KuaiJieCommandListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    private List<ControlModelCommand> commands;
    private OnItemClick onItemClick;
    /**
     * Index into commands of the one entry whose click flag this adapter set, or -1 when none.
     * onClick, setDevices and resetSelection keep it in step with the flags.
     */
    private int selectedPosition = -1;

    public KuaiJieCommandListAdapter(List<ControlModelCommand> commands) {
        // The adapter keeps its own list with the pause entry at index 0, so the caller's first
        // command sits at position 1.
        this.commands = createCommandListWithPause(commands);
    }

    /**
     * The returned list includes the pause entry at index 0.
     */
    public List<ControlModelCommand> getCommands() {
        return commands;
    }

    @NonNull
    @Override
    public RemoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the root's layout_* attributes; the annotation
        // silences the lint warning about this.
        @SuppressLint("InflateParams")
        View view = View.inflate(parent.getContext(), R.layout.list_ai_kuaijie_command_item, null);
        // One adapter instance handles every row's clicks and finds the row through the tag set
        // during binding.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new RemoteItemHolder(view);
    }

    // The adapter is raw, so the generic binder forwards to the typed one.
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RemoteItemHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull RemoteItemHolder holder, int position) {
        ControlModelCommand item = commands.get(position);
        // Holders are recycled, so every piece of wave, pause and active styling is reset first.
        // Clearing the body list keeps wave bodies from piling up across binds.
        holder.voiceWaveView01.stop();
        holder.voiceWaveView01.getBodyWaveList().clear();
        holder.voiceWaveView01.setVisibility(View.GONE);
        holder.pauseCommandIcon.setVisibility(View.GONE);
        holder.commandContainer.setBackgroundResource(R.drawable.bg_quick_command_default);
        holder.baseCommandTv.setTextColor(holder.itemView.getContext().getColor(R.color.app_brand_text_primary));
        holder.baseCommandTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // Position 0 always gets the pause styling and never the wave, even if a click has set its
        // flag.
        if (position == 0) {
            holder.baseCommandTv.setText(holder.itemView.getContext().getString(R.string.pause_command_text));
            holder.pauseCommandIcon.setVisibility(View.VISIBLE);
            holder.commandContainer.setBackgroundResource(R.drawable.bg_quick_command_pause);
            holder.baseCommandTv.setTextColor(holder.itemView.getContext().getColor(R.color.app_brand_primary));
            holder.baseCommandTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            if (item.getClick()) {
                holder.voiceWaveView01.setVisibility(View.VISIBLE);
                holder.voiceWaveView01.setWaveMode(WaveMode.LEFT_RIGHT);
                holder.voiceWaveView01.setLineSpace(3);
                holder.voiceWaveView01.setDuration(500);
                holder.voiceWaveView01.setLineWidth(4);
                // The wave's bodies are cleared on every bind, so after this loop it holds exactly
                // these four, added in order.
                int[] waveTypes = new int[]{8, 16, 11, 15};
                for (int waveType : waveTypes) {
                    holder.voiceWaveView01.addBody(waveType);
                }
                holder.voiceWaveView01.start();
                holder.commandContainer.setBackgroundResource(R.drawable.bg_quick_command_active);
                holder.baseCommandTv.setTextColor(holder.itemView.getContext().getColor(R.color.white));
                holder.baseCommandTv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
            // The format gets the adapter position, so the first command after the pause row is
            // labelled with 1.
            holder.baseCommandTv.setText(holder.itemView.getContext()
                    .getString(R.string.quick_command_format, position));
        }
        holder.itemView.setTag(position);
    }

    public int getItemCount() {
        return commands.size();
    }

    @Override
    public void onClick(View v) {
        // With 2 selected, clicking row 2 clears it and sets the index to -1. Clicking row 3
        // instead clears row 2's flag, sets row 3's flag and stores 3.
        int pos = (int) v.getTag();
        if (pos == selectedPosition) {
            commands.get(pos).setClick(false);
            selectedPosition = -1;
        } else {
            if (selectedPosition != -1) {
                commands.get(selectedPosition).setClick(false);
            }
            commands.get(pos).setClick(true);
            selectedPosition = pos;
        }
        // Up to two rows change, so the whole list is rebound.
        notifyDataSetChanged();
        if (onItemClick != null) {
            // The listener runs after the state update, so the entity's click flag already shows
            // the new selection.
            onItemClick.handleItemClick(pos, commands.get((int) v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is not consumed, so the view may still deliver a normal click on release.
        return false;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * The flag lives on the command object, so it is cleared before the list is replaced.
     * Otherwise a command object passed in again would still bind as active.
     */
    public void setDevices(List<ControlModelCommand> devices) {
        if (selectedPosition != -1) {
            commands.get(selectedPosition).setClick(false);
        }
        selectedPosition = -1;
        commands = createCommandListWithPause(devices);
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // Checks the stored index against the current size before touching the entry.
        if (selectedPosition >= 0 && selectedPosition < commands.size()) {
            commands.get(selectedPosition).setClick(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    private List<ControlModelCommand> createCommandListWithPause(List<ControlModelCommand> devices) {
        List<ControlModelCommand> data = new ArrayList<>();
        // Placeholder pause entry with empty fields and a false flag. A null input yields a list
        // holding only this row.
        data.add(new ControlModelCommand("", 0, 0, "", "", "", false));
        if (devices != null) {
            data.addAll(devices);
        }
        return data;
    }

    public interface OnItemClick {
        void handleItemClick(int position, ControlModelCommand entity);
    }

    public static class RemoteItemHolder extends RecyclerView.ViewHolder {
        TextView baseCommandTv;
        VoiceWaveView voiceWaveView01;
        ImageView pauseCommandIcon;
        LinearLayout commandContainer;

        public RemoteItemHolder(@NonNull View itemView) {
            super(itemView);
            this.baseCommandTv = itemView.findViewById(R.id.baseCommandTv);
            this.voiceWaveView01 = itemView.findViewById(R.id.voiceWaveView01);
            this.pauseCommandIcon = itemView.findViewById(R.id.pauseCommandIcon);
            this.commandContainer = itemView.findViewById(R.id.commandContainer);
        }
    }
}

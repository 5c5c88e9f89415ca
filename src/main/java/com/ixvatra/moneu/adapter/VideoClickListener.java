/*
 * Carries an adapter, a row position, an item and a holder, so that a click can reach a handler
 * that needs all four plus the view. Codes 0 and 1 treat them as a video adapter, an AI object and
 * a video holder, and call the description text handler or the go-to-message button handler. Any
 * other code treats them as a DIY mode adapter, a DIY item and its holder.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.data.AiObjectObject;
import com.ixvatra.moneu.data.DiyBase;

// Click listener for video items (actions 0 and 1) and DIY mode items
public final class VideoClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object item;
    public final RecyclerView.ViewHolder holder;

    /**
     * All fields use base types so both adapters can share the class. The casts in onClick assume
     * the code was chosen to match the adapter passed here.
     */
    public VideoClickListener(RecyclerView.Adapter adapter, int position, Object item, RecyclerView.ViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    VideoAdapter.VideoViewHolder videoHolder = (VideoAdapter.VideoViewHolder) this.holder;
                    VideoAdapter.onAiDesTvClick((VideoAdapter) adapter, position, (AiObjectObject) this.item, videoHolder, view);
                    return;
                }
            case 1:
                {
                    VideoAdapter.VideoViewHolder videoHolder = (VideoAdapter.VideoViewHolder) this.holder;
                    VideoAdapter.onGoMsgBtnClick((VideoAdapter) adapter, position, (AiObjectObject) this.item, videoHolder, view);
                    return;
                }
            default:
                {
                    // Item and holder are cast before the call, so a mismatched pair fails here
                    // rather than inside the handler.
                    DiyBase diyBase = (DiyBase) this.item;
                    RemoteDiyModeListAdapter.RemoteItemHolder itemHolder = (RemoteDiyModeListAdapter.RemoteItemHolder) this.holder;
                    RemoteDiyModeListAdapter.invokeClickHandler((RemoteDiyModeListAdapter) adapter, position, diyBase, itemHolder, view);
                    return;
                }
        }
    }
}

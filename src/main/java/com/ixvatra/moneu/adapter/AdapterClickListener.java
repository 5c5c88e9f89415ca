/*
 * Routes a click on a list row to a static handler on the adapter that built it, passing along the
 * row position and its data item. Each instance holds the adapter, position, item and an action
 * code fixed at construction. onClick switches on that code, casts both the adapter and the item
 * to the types that code implies, and calls the matching handler with the clicked view. A mismatch
 * between code and objects only shows up as a ClassCastException at click time.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.data.AgentVoiceResource;
import com.ixvatra.moneu.data.Board;
import com.ixvatra.moneu.data.Model;
import com.ixvatra.moneu.data.Mp3FileInfo;
import com.ixvatra.moneu.data.MyVoiceResource;
import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.ui.FrequencyControlFragment;
import com.youth.banner.adapter.BannerAdapter;

// Item click listener shared by several list adapters; action selects the adapter's handler
public final class AdapterClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public final Object item;

    /**
     * The two constructors differ only in the order of position and item, so callers may pass
     * either order; both fill the same four fields.
     */
    public AdapterClickListener(RecyclerView.Adapter adapter, int position, Object item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public AdapterClickListener(RecyclerView.Adapter adapter, Object item, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 through 6 each name one adapter class; every other value, negatives included,
        // falls to the banner case, so an unknown code is not rejected but handled as a banner
        // click.
        switch (action) {
            case 0:
                {
                    Model model = (Model) this.item;
                    AiModeListAdapter.handleViewClick((AiModeListAdapter) adapter, position, model, view);
                    return;
                }
            case 1:
                {
                    Product product = (Product) this.item;
                    ChoiceDeviceListAdapter.dispatchItemClick((ChoiceDeviceListAdapter) adapter, position, product, view);
                    return;
                }
            case 2:
                {
                    Mp3FileInfo fileInfo = (Mp3FileInfo) this.item;
                    ChoiceMp3ListAdapter.dispatchItemClick((ChoiceMp3ListAdapter) adapter, position, fileInfo, view);
                    return;
                }
            case 3:
                {
                    FrequencyControlFragment.FreqModeData modeData = (FrequencyControlFragment.FreqModeData) this.item;
                    FrequencyModeListAdapter.onGradeClick((FrequencyModeListAdapter) adapter, modeData, position, view);
                    return;
                }
            case 4:
                {
                    MyVoiceResource voiceResource = (MyVoiceResource) this.item;
                    MyVoiceListAdapter.invokeClickHandler((MyVoiceListAdapter) adapter, position, voiceResource, view);
                    return;
                }
            case 5:
                {
                    Board board = (Board) this.item;
                    StoryDesListAdapter.forwardItemClick((StoryDesListAdapter) adapter, position, board, view);
                    return;
                }
            case 6:
                {
                    AgentVoiceResource voiceResource = (AgentVoiceResource) this.item;
                    VoiceListAdapter.forwardItemClick((VoiceListAdapter) adapter, position, voiceResource, view);
                    return;
                }
            default:
                // Unlike the other cases, the item is passed uncast, so this handler receives it
                // as a plain Object.
                BannerAdapter.a((BannerAdapter) adapter, this.item, position, view);
                return;
        }
    }
}

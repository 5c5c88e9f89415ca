/*
 * Defers one of fourteen two-argument actions across several screens as a Runnable. The index
 * picks the action, and the two stored Objects are cast to the types that action expects only when
 * run() executes.
 */
package com.ixvatra.moneu.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.data.Chapter;
import com.ixvatra.moneu.data.Dialogue;
import com.ixvatra.moneu.data.PlazaModel;

import java.util.Set;

import unnamed.ToolInvocation;
import unnamed.ToolResult;

public final class MultiActionRunnable implements Runnable {
    public final int caseIndex;
    public final Object first;
    public final Object second;

    /**
     * The caller must pair the index with arguments of the right types and order. A mismatch is
     * not caught here and only shows up later as a ClassCastException inside run().
     */
    public MultiActionRunnable(int caseIndex, Object first, Object second) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    /**
     * This constructor fixes the index at 9. It stores the activity in first and the chapter in
     * second, which matches the casts in case 9 even though the parameters arrive in the opposite
     * order.
     */
    public MultiActionRunnable(Chapter chapter, MsgActivity msgActivity) {
        this.caseIndex = 9;
        this.second = chapter;
        this.first = msgActivity;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                MsgActivity$handleNormalChatEvent$1$3.applyReceivedSet((MsgActivity) this.first, (Set) this.second);
                return;
            case 1:
                {
                    // In case 1, and also in case 4, the roles are swapped: first holds the View
                    // or ViewGroup and second holds the owning screen, unlike the other cases.
                    AddAiActivity addAiActivity = (AddAiActivity) this.second;
                    AddAiActivity.onVisibilityChoiceAdded((View) this.first, addAiActivity);
                    return;
                }
            case 2:
                AddAiActivity.scrollContainer((AddAiActivity) this.first, (LinearLayoutCompat) this.second);
                return;
            case 3:
                AiCollectFragment.applyInteractionRename((AiCollectFragment) this.first, (PlazaModel) this.second);
                return;
            case 4:
                AiFragment.updateContainer((ViewGroup) this.first, (AiFragment) this.second);
                return;
            case 5:
                AiPlazaFragment.updatePlazaModel((AiPlazaFragment) this.first, (PlazaModel) this.second);
                return;
            case 6:
                MimiRemoteActivity.handleImData((MimiRemoteActivity) this.first, (MimiRemoteActivity.ImData) this.second);
                return;
            case 7:
                MimiRemoteActivity.handleText((MimiRemoteActivity) this.first, (String) this.second);
                return;
            case 8:
                MsgActivity.handleToolInvocation((MsgActivity) this.first, (ToolInvocation) this.second);
                return;
            // This is the only case a dedicated constructor builds; other callers can still reach
            // it by passing 9 to the generic constructor with a MsgActivity first.
            case 9:
                {
                    MsgActivity msgActivity = (MsgActivity) this.first;
                    MsgActivity.showChapter((Chapter) this.second, msgActivity);
                    return;
                }
            case 10:
                MsgActivity.applyUpdate((MsgActivity) this.first, (T5.a_2) this.second);
                return;
            case 11:
                MsgActivity.handleToolResult((MsgActivity) this.first, (ToolResult) this.second);
                return;
            case 12:
                SearchAiActivity.runSearch((SearchAiActivity) this.first, (String) this.second);
                return;
            // Index 13 and any unmatched value show a Dialogue on StoryActivity. With a wrong
            // index, the stored objects are therefore cast to StoryActivity and Dialogue and fail
            // there.
            default:
                StoryActivity.showDialogue((StoryActivity) this.first, (Dialogue) this.second);
                return;
        }
    }
}

/*
 * Adapts the item-click callback of KuaiJieCommandListAdapter to one of two handlers in
 * MsgActivity$getSelectDevice$1. Each click is forwarded with the activity, a list captured at
 * construction, the clicked position and its ControlModelCommand.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter;
import com.ixvatra.moneu.data.ControlModelCommand;

import java.util.List;

public final class MsgItemClickListener implements KuaiJieCommandListAdapter.OnItemClick {
    public final int caseIndex;
    public final MsgActivity activity;
    /**
     * The list reference is fixed when the listener is built. Handlers therefore see that same
     * list object, including any later changes made to it, but not a list that replaced it.
     */
    public final List list;

    public MsgItemClickListener(MsgActivity msgActivity, List list, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = msgActivity;
        this.list = list;
    }

    @Override
    public final void handleItemClick(int position, ControlModelCommand controlModelCommand) {
        // Index 0 selects the first command handler; every other value selects the second.
        switch (this.caseIndex) {
            case 0:
                MsgActivity$getSelectDevice$1.onFirstCommandClick(this.activity, this.list, position, controlModelCommand);
                return;
            default:
                MsgActivity$getSelectDevice$1.onSecondCommandClick(this.activity, this.list, position, controlModelCommand);
                return;
        }
    }
}

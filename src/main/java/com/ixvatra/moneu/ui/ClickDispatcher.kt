/*
 * Bundles many screens' click handlers behind one View.OnClickListener: each instance stores an
 * integer kind plus two untyped objects, and onClick casts them back to the types the chosen
 * static handler expects, passing the clicked view last. The creator must pair each kind with
 * matching receiver and argument types, because a mismatch only fails when the click arrives, as a
 * ClassCastException.
 */
package com.ixvatra.moneu.ui

import android.view.View

// Forwards a click to one of several handlers, picked by kind.
class ClickDispatcher(
    val kind: Int,
    val receiver: Any,
    val argument: Any,
) : View.OnClickListener {
    /**
     * Used for the reset case: it fixes kind to 1 and puts the fragment in receiver and the sheet
     * in argument, which are the slots branch 1 reads them from.
     */
    constructor(
        sheet: com.google.android.material.bottomsheet.BottomSheetDialog,
        fragment: ControlModeFragment,
    ) : this(1, fragment, sheet)

    override fun onClick(v: View) {
        // Kinds 0 through 9 each have their own branch; every other value, negative ones included,
        // falls to the else branch.
        when (kind) {
            0 -> ControlModeFragment.onSheetLoopPlaybackClicked(
                receiver as ControlModeFragment,
                argument as com.bytedance.common.utility.view.DrawableCenterTextView,
                v,
            )
            1 -> ControlModeFragment.onPathSheetResetClicked(
                argument as com.google.android.material.bottomsheet.BottomSheetDialog,
                receiver as ControlModeFragment,
                v,
            )
            2 -> GroupPersonaListActivity.onBindClicked(
                receiver as GroupPersonaListActivity,
                argument as com.ixvatra.moneu.data.MinePromptSetting,
                v,
            )
            3 -> InviteRewardActivity.shareAndDismiss(
                receiver as InviteRewardActivity,
                argument as com.google.android.material.bottomsheet.BottomSheetDialog,
                v,
            )
            4 -> LoginActivity.onPrivacyAgreeClick(
                receiver as LoginActivity,
                argument as com.google.android.material.bottomsheet.BottomSheetDialog,
                v,
            )
            5 -> MemorySummaryActivity.onToggleMemoryClicked(
                receiver as MemorySummaryActivity,
                argument as com.ixvatra.moneu.databinding.ActivityMemorySummaryBinding,
                v,
            )
            // Here the slots are reversed: receiver holds the binding and argument holds the
            // activity, so a kind 6 instance must be built in that order.
            6 -> MemoryVaultActivity.onOpenMemoryToggle(
                receiver as com.ixvatra.moneu.databinding.ActivityMemoryVaultBinding,
                argument as MemoryVaultActivity,
                v,
            )
            7 -> MsgActivity.onInitClickWithSource(
                receiver as MsgActivity,
                argument as kotlin.jvm.internal.x_2,
                v,
            )
            8 -> MsgActivity.dispatchGroupMentionClick(
                receiver as MsgActivity,
                argument as com.ixvatra.moneu.data.BotDetailConfs,
                v,
            )
            9 -> RemoteMsgActivity.onRemoteCenterDialogClick(
                receiver as popup.PopupHolder,
                argument as T5.a_2,
                v,
            )
            else -> SearchAiActivity.fillSearchFromChip(
                receiver as com.ixvatra.moneu.databinding.ActivitySearchAiBinding,
                argument as String,
                v,
            )
        }
    }
}

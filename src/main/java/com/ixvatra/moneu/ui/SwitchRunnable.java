/*
 * Runnable for deferred work across eight screens, selected by mode, with the target cast to the
 * matching class. Nothing but the target is passed to the handler. Modes 0 to 6 are explicit, and
 * every other value scrolls SettingActivity to its debug user-id row.
 */
package com.ixvatra.moneu.ui;

public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final int mode;

    /**
     * Mode comes first, then the target, whose run-time class must match the case chosen.
     */
    public SwitchRunnable(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AiFragment.resetBothDisplayModesToStartNow((AiFragment) this.target);
                return;
            case 1:
                AudioControlActivity.hideVideoControlsIfIdle((AudioControlActivity) this.target);
                return;
            case 2:
                ControlModeFragment.onModeUpdated((ControlModeFragment) this.target);
                return;
            case 3:
                // The handler sits on CustomScanActivity$setupScanResultListener$1, but the cast
                // is to CustomScanActivity, so the target must be the activity itself.
                CustomScanActivity$setupScanResultListener$1.resetProcessingFlag((CustomScanActivity) this.target);
                return;
            case 4:
                DeviceTroubleshootingActivity.runStopScan((DeviceTroubleshootingActivity) this.target);
                return;
            case 5:
                IMFragment.onRefreshTick((IMFragment) this.target);
                return;
            case 6:
                SearchDeviceListActivity.showBlePermissionPrompt((SearchDeviceListActivity) this.target);
                return;
            default:
                // Mode 7, and also 8 or -1, reaches this branch and needs a SettingActivity
                // target.
                SettingActivity.scrollToDebugUserIdRow((SettingActivity) this.target);
                return;
        }
    }
}

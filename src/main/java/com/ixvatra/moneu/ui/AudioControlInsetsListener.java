/*
 * One object plays two roles for AudioControlActivity. As an ActivityResultCallback it forwards a
 * result to a handler picked by action. As an insets listener it always forwards to
 * applyVideoInsets, whatever the action.
 */
package com.ixvatra.moneu.ui;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Forwards activity results and window insets to AudioControlActivity. */
public final class AudioControlInsetsListener implements OnApplyWindowInsetsListener, ActivityResultCallback {
    public final AudioControlActivity activity;
    public final int action;

    public AudioControlInsetsListener(AudioControlActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (action) {
            case 1:
                AudioControlActivity.onMicrophonePermissionResult(activity, (Boolean) result);
                return;
            case 2:
                AudioControlActivity.onNotificationPermissionResult(activity, (Boolean) result);
                return;
            default:
                AudioControlActivity.onFilePicked(activity, (Uri) result);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return AudioControlActivity.applyVideoInsets(activity, view, insets);
    }
}

/*
 * Small replacement for the XXPermissions library (com.hjq.permissions), written for this app:
 * the headless fragment that asks the system for the permissions and reports back.
 */
package com.hjq.permissions;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PermissionFragment extends Fragment {
    private final ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Re-created by the framework after the request that made it is gone.
            remove();
            return;
        }
        Set<String> asked = new LinkedHashSet<>();
        for (String permission : permissions) {
            String runtime = XXPermissions.runtimePermission(permission);
            if (runtime != null) {
                asked.add(runtime);
            }
        }
        launcher.launch(asked.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        OnPermissionCallback cb = callback;
        callback = null;
        FragmentActivity activity = getActivity();
        if (cb == null || activity == null) {
            remove();
            return;
        }
        // The grant state is read again rather than from the result map, so that a permission that was
        // asked under another name on this device (see runtimePermission) is judged by that name.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                String runtime = XXPermissions.runtimePermission(permission);
                if (runtime != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtime)) {
                    doNotAskAgain = true;
                }
            }
        }
        remove();
        if (denied.isEmpty()) {
            cb.onGranted(granted, true);
            return;
        }
        cb.onDenied(denied, doNotAskAgain);
        if (!granted.isEmpty()) {
            cb.onGranted(granted, false);
        }
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

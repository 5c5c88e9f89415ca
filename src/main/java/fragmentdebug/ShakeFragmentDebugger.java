/*
 * Shows the app's fragment hierarchy in a dialog when the device is shaken. onSensorChanged
 * watches accelerometer readings and calls showFragmentStack when any axis reaches 12.
 * showFragmentStack builds a FragmentStackView and fills it with FragmentEntry trees that
 * collectFragments gathers from the activity's active fragments and, recursively, their child
 * fragments. The tree is then shown in a dialog with a cancel button. The dialog field keeps the
 * last dialog, so a burst of shake events while it is showing opens no second one. activity must
 * be set before the first shake.
 */
package fragmentdebug;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import alertdialog.PopupHolder;
import alertdialog.SceneClickListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.f_2;

public final class ShakeFragmentDebugger implements SensorEventListener {
    public SupportActivity activity;
    public SensorManager sensorManager;
    public PopupHolder dialog;

    public final void showFragmentStack() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        SupportActivity supportActivity = this.activity;
        FragmentStackView fragmentStackView = new FragmentStackView(supportActivity);
        fragmentStackView.activity = supportActivity;
        // The vertical row list sits inside a HorizontalScrollView within this ScrollView, so
        // deeply indented rows can also scroll sideways.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(supportActivity);
        fragmentStackView.contentLayout = new LinearLayout(supportActivity);
        fragmentStackView.contentLayout.setOrientation(1);
        horizontalScrollView.addView(fragmentStackView.contentLayout);
        fragmentStackView.addView(horizontalScrollView);
        // populate reads itemHeight and indent for every row, so they are set before it runs.
        fragmentStackView.itemHeight = fragmentStackView.dpToPx(50.0f);
        fragmentStackView.indent = fragmentStackView.dpToPx(16.0f);
        ArrayList entryList = new ArrayList();
        // Each top-level fragment becomes one entry. With no active fragments the list becomes
        // null, and populate shows only the title.
        List<Fragment> activeFragments = FragmentationMagician.getActiveFragments(supportActivity.getSupportFragmentManager());
        if (activeFragments != null && activeFragments.size() >= 1) {
            for (Fragment fragment : activeFragments) {
                collectFragments(entryList, fragment);
            }
        } else {
            entryList = null;
        }
        fragmentStackView.populate(entryList);
        fragmentStackView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        SceneClickListener sceneClickListener = new SceneClickListener(supportActivity)
                .setView(fragmentStackView)
                .setPositiveButton(android.R.string.cancel, null);
        sceneClickListener.params.getClass();
        PopupHolder create = sceneClickListener.create();
        this.dialog = create;
        create.show();
    }

    /**
     * Appends one FragmentEntry for the fragment, labelled with its simple class name plus
     * markers; a null fragment adds nothing. Its children come from recursing into the active
     * fragments of its child fragment manager. Children are collected last to first, and top-level
     * rows are appended in reverse by addEntries, so at every level rows appear in reverse of
     * getActiveFragments order.
     */
    public static void collectFragments(ArrayList arrayList, Fragment fragment) {
        if (fragment != null) {
            int backStackEntryCount = fragment.getFragmentManager().getBackStackEntryCount();
            String simpleName = fragment.getClass().getSimpleName();
            // " *" marks a fragment that has no matching back stack entry
            if (backStackEntryCount != 0) {
                // Looks for a back stack entry whose name equals the fragment's tag, with both
                // being null also counting as a match. The marker is added only when the last
                // entry has been checked without a match. Example: entries named a and b with tag
                // c append it at i=1.
                for (int i = 0; i < backStackEntryCount; i++) {
                    FragmentManager.BackStackEntry backStackEntryAt = fragment.getFragmentManager().getBackStackEntryAt(i);
                    if (backStackEntryAt.getName() != null && backStackEntryAt.getName().equals(fragment.getTag())
                            || backStackEntryAt.getName() == null && fragment.getTag() == null) {
                        break;
                    }
                    if (i == backStackEntryCount - 1) {
                        simpleName = simpleName + " *";
                    }
                }
            } else {
                simpleName = simpleName + " *";
            }
            // " ☀" marks a fragment that is currently visible
            if (fragment instanceof f_2 && ((f_2) fragment).isSupportVisible()) {
                simpleName = simpleName + " ☀";
            }
            ArrayList arrayList2 = new ArrayList();
            List<Fragment> activeFragments = FragmentationMagician.getActiveFragments(fragment.getChildFragmentManager());
            // A fragment with no active children gets null children, so its row becomes a leaf
            // without a click listener.
            if (activeFragments == null || activeFragments.size() < 1) {
                arrayList2 = null;
            } else {
                for (int size = activeFragments.size() - 1; size >= 0; size--) {
                    collectFragments(arrayList2, activeFragments.get(size));
                }
            }
            FragmentEntry fragmentEntry = new FragmentEntry();
            fragmentEntry.label = simpleName;
            fragmentEntry.children = arrayList2;
            arrayList.add(fragmentEntry);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Type 1 is Sensor.TYPE_ACCELEROMETER, which reports in m/s². The check fires when any
        // single axis reaches 12, which is above the roughly 9.8 that gravity alone gives at rest.
        if (sensorEvent.sensor.getType() == 1) {
            float[] fArr = sensorEvent.values;
            if (Math.abs(fArr[0]) >= 12 || Math.abs(fArr[1]) >= 12 || Math.abs(fArr[2]) >= 12) {
                showFragmentStack();
            }
        }
    }
}

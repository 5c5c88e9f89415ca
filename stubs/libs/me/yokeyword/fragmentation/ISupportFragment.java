/*
 * Small replacement for the Fragmentation library (me.yokeyword.fragmentation), written for this app:
 * only the visibility callbacks that the app's fragments override.
 */
package me.yokeyword.fragmentation;

/** A fragment that is told when it becomes visible to the user and when it stops being visible. */
public interface ISupportFragment {
    /** Called when the fragment becomes visible: resumed, not hidden, and its parent visible too. */
    void onSupportVisible();

    /** Called when a visible fragment stops being visible (paused, hidden or its parent left). */
    void onSupportInvisible();

    /** Whether the fragment is visible to the user at the moment. */
    boolean isSupportVisible();
}

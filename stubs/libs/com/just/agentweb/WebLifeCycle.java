/*
 * Small replacement for the AgentWeb library (com.just.agentweb), written for this app:
 * passes the activity's lifecycle on to the WebView.
 */
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    /** Empties, detaches and destroys the WebView. */
    void onDestroy();
}

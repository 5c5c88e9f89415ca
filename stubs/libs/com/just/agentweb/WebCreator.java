/*
 * Small replacement for the AgentWeb library (com.just.agentweb), written for this app:
 * gives access to the WebView that AgentWeb made.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}

/*
 * Small replacement for the AgentWeb library (com.just.agentweb), written for this app:
 * loads pages into AgentWeb's WebView.
 */
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);
}

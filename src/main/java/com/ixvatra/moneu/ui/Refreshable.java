/*
 * Lets a screen be asked to reload its data through a single refreshData call.
 */
package com.ixvatra.moneu.ui;

public interface Refreshable {
    void refreshData();
}

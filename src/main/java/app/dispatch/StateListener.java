/*
 * Declares two no-argument callbacks, onReady and onRelease, for implementers to receive.
 */
package app.dispatch;

public interface StateListener {

    void onReady();

    void onRelease();
}

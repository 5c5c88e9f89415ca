/*
 * Runnable that calls one of three static steps of ChatEntranceTransition on the stored
 * transition, chosen by the kind code given at construction.
 */
package com.ixvatra.moneu.utils;

public final class ChatTransitionRunnable implements Runnable {
    public final int kind;
    public final ChatEntranceTransition transition;


    public ChatTransitionRunnable(ChatEntranceTransition chatEntranceTransition, int i) {
        this.kind = i;
        this.transition = chatEntranceTransition;
    }

    @Override
    public final void run() {
        // 0 releases, 1 runs the fallback, and every other value runs the reveal.
        switch (this.kind) {
            case 0:
                ChatEntranceTransition.runRelease(this.transition);
                return;
            case 1:
                ChatEntranceTransition.runFallback(this.transition);
                return;
            default:
                ChatEntranceTransition.runReveal(this.transition);
                return;
        }
    }
}

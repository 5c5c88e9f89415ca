/*
 * Deferred action whose mode is fixed by the constructor used. Wrapping a Runnable sets d to 1,
 * and execute simply runs it. Wrapping an h_2 sets d to 0, and execute performs back-press
 * dispatch.
 */
package me.yokeyword.fragmentation;

import actions.PendingAction;
import emoji.EmojiMetadataRepo;

public final class g_2 extends PendingAction {
    public final int d;
    public final Object e;

    public g_2(Runnable runnable) {
        super();
        d = 1;
        e = runnable;
    }

    public g_2(h_2 delegate) {
        super(3);
        d = 0;
        e = delegate;
    }

    @Override
    public final void execute() {
        switch (d) {
            case 0: {
                // Back press: the top fragment gets the first chance, then the activity.
                h_2 delegate = (h_2) this.e;
                // The flag only ever moves from false to true; once set, it stays set for later
                // presses.
                if (!delegate.d) {
                    delegate.d = true;
                }
                f_2 topFragment = m_2.b(delegate.b.getSupportFragmentManager(), null);
                // A false result means the press falls through to the delegate's activity field a.
                if (!EmojiMetadataRepo.dispatchBackPressed(topFragment)) {
                    delegate.a.onBackPressedSupport();
                }
                return;
            }
            // This branch covers d equal to 1. Each constructor pairs d with the matching type of
            // e, which keeps this cast and the one above valid.
            default:
                ((Runnable) this.e).run();
                return;
        }
    }
}

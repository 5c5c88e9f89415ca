/*
 * Runs one of two tasks on a channel object, chosen by action. Action 0 acts as a heartbeat
 * timeout: only if the AtomicBoolean in channel.d was true does it clear it, cancel the two
 * runnables held in channel.e and channel.f on the handler in channel.c, and close the connection
 * through the listener reached via channel.b. Any other action calls channel.f() and posts an
 * OptionListClickListener with code 2 on that listener's handler.
 */
package wschannel;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.wschannel.server.j;
import com.ttnet.org.chromium.net.impl.N;

import wsconnection.DismissClickListener;
import wsconnection.OptionListClickListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HeartbeatRunnable implements Runnable {
    public final int action;
    public final j channel;

    public HeartbeatRunnable(j channel, int action) {
        this.action = action;
        this.channel = channel;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                j channel = this.channel;
                // getAndSet makes the timeout act once; a second run finds false and returns
                // without closing again.
                if (((AtomicBoolean) channel.d).getAndSet(false)) {
                    WeakHandler weakHandler = (WeakHandler) channel.c;
                    HeartbeatRunnable heartbeatRunnable = (HeartbeatRunnable) channel.e;
                    weakHandler.removeCallbacks(heartbeatRunnable);
                    ((WeakHandler) channel.c).removeCallbacks((HeartbeatRunnable) channel.f);
                    ((AtomicBoolean) channel.d).set(false);
                    // With no object in channel.b, the flag is still cleared and both callbacks
                    // removed, but nothing is closed.
                    if (((N) channel.b) != null) {
                        Logger.d("WsChannelSdk_ok", "heartbeat timeout，ready to close connection");
                        DismissClickListener.closeConnection((DismissClickListener) ((N) channel.b).b);
                        return;
                    }
                    return;
                }
                return;
            default:
                j channel2 = this.channel;
                // When channel.b is null, neither channel.f() nor the post runs.
                if (((N) channel2.b) != null) {
                    channel2.f();
                    DismissClickListener listener = (DismissClickListener) ((N) channel2.b).b;
                    listener.handler.post(new OptionListClickListener(listener, 2));
                    return;
                }
                return;
        }
    }
}

/*
 * Runnable that pairs a target and argument with a timestamp; the constructor used fixes kind: 0
 * for a renderer event dispatcher, 1 for an AudioReactiveService with an AudioRecord. run() copies
 * the fields into locals and switches on kind. Kind 0 reports an analytics event carrying the
 * argument and timestamp and may notify the player's listeners, while kind 1 passes the timestamp
 * and record to AudioReactiveService.readAudio.
 */
package app.dispatch;

import android.media.AudioRecord;

import analytics.AnalyticsCollector;
import analytics.EventInvocation;
import analytics.EventTime;
import events.CodedEvent;
import listeners.RendererEventDispatcher;
import player.ComponentListener;
import player.PlayerImpl;

import com.ixvatra.moneu.service.AudioReactiveService;

public final class TimedTask implements Runnable {
    public final Object argument;
    public final Object target;
    public final long timestamp;
    /**
     * Set only by the constructors, so it is 0 or 1; run() sends any value other than 0 to the
     * audio branch.
     */
    public final int kind;

    public TimedTask(RendererEventDispatcher target, Object argument, long timestamp) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
        this.timestamp = timestamp;
    }

    public TimedTask(AudioReactiveService target, long timestamp, AudioRecord argument) {
        this.kind = 1;
        this.target = target;
        this.timestamp = timestamp;
        this.argument = argument;
    }

    @Override
    public final void run() {
        long timestamp = this.timestamp;
        Object target = this.target;
        Object argument = this.argument;
        switch (this.kind) {
            case 0: {
                RendererEventDispatcher dispatcher = (RendererEventDispatcher)target;
                PlayerImpl player = ((ComponentListener)(RenderListener)dispatcher.listener).player;
                AnalyticsCollector collector = player.analyticsCollector;
                EventTime eventTime = collector.currentEventTime();
                collector.sendEvent(eventTime, 26, new EventInvocation(eventTime, argument, timestamp));
                // This is a reference comparison: listeners get event 26 only when the argument is
                // the exact object currently set as the player's video output.
                if (player.videoOutput == argument) {
                    CodedEvent event = new CodedEvent(9);
                    player.listeners.sendEvent(26, event);
                }
                return;
            }
            default: {
                AudioRecord audioRecord = (AudioRecord)argument;
                AudioReactiveService.readAudio((AudioReactiveService)target, timestamp, audioRecord);
                return;
            }
        }
    }
}

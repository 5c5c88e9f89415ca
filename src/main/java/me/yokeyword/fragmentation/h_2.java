/*
 * Holds the two activity references, two flags, an animator, an int and a debugger for one
 * activity. It lazily builds one EmojiMetadataRepo helper wired to a main-looper Handler and a
 * TaskQueue.
 */
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import anim.FragmentAnimator;
import emoji.EmojiMetadataRepo;
import fragmentdebug.ShakeFragmentDebugger;
import queue.TaskQueue;

public final class h_2 {
    public SupportActivity a;
    public SupportActivity b;
    public boolean c;
    public boolean d;
    public EmojiMetadataRepo e;
    public FragmentAnimator f;
    public int g;
    public ShakeFragmentDebugger h;

    public final f_2 a() {
        return m_2.e(b.getSupportFragmentManager(), 0);
    }

    // Lazily builds the helper with a main-thread handler and its queue.
    public final EmojiMetadataRepo b() {
        // The helper is created only on the first call and cached in e, so later calls return the
        // same instance.
        if (e == null) {
            EmojiMetadataRepo repo = new EmojiMetadataRepo();
            // The repo's activity and support fields both point to a, not b.
            repo.activity = repo.support = a;
            // This Handler is bound to the main looper, and the queue below is given the same
            // Handler.
            Handler handler = (Handler) (repo.handler = new Handler(Looper.getMainLooper()));
            TaskQueue queue = new TaskQueue(21, false);
            queue.pending = new LinkedList<>();
            queue.handler = handler;
            repo.actionQueue = queue;
            e = repo;
        }
        return e;
    }
}

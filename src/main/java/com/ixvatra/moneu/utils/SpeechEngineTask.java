/*
 * Runnable that picks a SpeechEngineManager static method by action code: 0 runs runUninitEngine,
 * and any other value runs runInitAndStartEngine, each with the stored manager.
 */
package com.ixvatra.moneu.utils;

public final class SpeechEngineTask implements Runnable {
    public final int action;
    public final SpeechEngineManager manager;

    public SpeechEngineTask(SpeechEngineManager speechEngineManager, int i) {
        this.action = i;
        this.manager = speechEngineManager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SpeechEngineManager.runUninitEngine(this.manager);
                return;
            default:
                SpeechEngineManager.runInitAndStartEngine(this.manager);
                return;
        }
    }
}

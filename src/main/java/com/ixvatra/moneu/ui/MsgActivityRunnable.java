/*
 * Runnable that defers one of four calls selected by branch: three MsgActivity text handlers that
 * take a string and a flag, and a voice-clone video callback. The fields are typed Object so the
 * same slots can hold different types in each branch. Each constructor fixes which types go where,
 * and run casts them back.
 */
package com.ixvatra.moneu.ui;

import java.io.File;

public final class MsgActivityRunnable implements Runnable {
    public final int branch;
    public final Object text;
    public final boolean flag;
    public final Object owner;

    public MsgActivityRunnable(MsgActivity activity, String text, boolean flag, int branch) {
        this.branch = branch;
        this.owner = activity;
        this.text = text;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (branch) {
            case 0:
                MsgActivity.handleTextResult((MsgActivity) owner, (String) this.text, flag);
                return;
            case 1:
                MsgActivity.handleTextUpdate((MsgActivity) owner, (String) this.text, flag);
                return;
            case 2:
                MsgActivity.handleTextState((MsgActivity) owner, (String) this.text, flag);
                return;
            default:
                // For branch 3 the slots are swapped: owner holds the File and text holds the
                // MyVoiceCloneActivity, as set by the three-argument constructor below.
                MyVoiceCloneActivity$handleVideoUpload$1.onVideoExtracted(flag, (File) owner, (MyVoiceCloneActivity) this.text);
                return;
        }
    }

    public MsgActivityRunnable(MsgActivity activity, String text, boolean flag) {
        this.branch = 2;
        this.text = text;
        this.flag = flag;
        this.owner = activity;
    }

    public MsgActivityRunnable(boolean flag, File file, MyVoiceCloneActivity myVoiceCloneActivity) {
        this.branch = 3;
        this.flag = flag;
        this.owner = file;
        this.text = myVoiceCloneActivity;
    }
}

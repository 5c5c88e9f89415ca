/*
 * One step of a pause sequence over a list of devices. When a step finishes, this passes the
 * captured connection, device, list, index, flag and next completion, plus the new result, to
 * BLEConnectV2.invokeSendPauseSequenceStep.
 */
package com.ixvatra.moneu.utils;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.util.List;

public final class SequenceResumeCompletion implements BLEConnectV2.PauseSequenceCompletion {
    public final BLEConnectV2 connection;
    public final BleDevice device;
    public final List devices;
    public final int index;
    public final boolean flag;
    public final BLEConnectV2.PauseSequenceCompletion completion;


    public SequenceResumeCompletion(BLEConnectV2 bLEConnectV2, BleDevice bleDevice, List list, int i, boolean z, BLEConnectV2.PauseSequenceCompletion pauseSequenceCompletion) {
        this.connection = bLEConnectV2;
        this.device = bleDevice;
        this.devices = list;
        this.index = i;
        this.flag = z;
        this.completion = pauseSequenceCompletion;
    }

    @Override
    public final void onComplete(boolean z) {
        // The argument order differs from the field order, and the incoming result z goes last.
        BLEConnectV2.invokeSendPauseSequenceStep(this.index, this.device, this.completion, this.connection, this.devices, this.flag, z);
    }
}

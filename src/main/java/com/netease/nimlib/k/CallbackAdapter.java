/*
 * Lets one class stand in for many small callback interfaces from the messaging SDK, the photo
 * picker, upload progress, window insets, BLE audio and speech settings, each method forwarding
 * its arguments to a static method elsewhere. Only transform and onProgress read kind; every other
 * method forwards the same way whatever kind holds. The only field is the final kind, so an
 * instance carries no changing state between calls.
 */
package com.netease.nimlib.k;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.yunxin.artemis.Artemis.YXArtemis;
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.ixvatra.moneu.service.AudioReactiveService;
import com.ixvatra.moneu.ui.AddAiActivity;
import com.ixvatra.moneu.ui.BaseActivity;
import com.ixvatra.moneu.ui.GroupChatEditActivity;
import com.ixvatra.moneu.ui.ModifySelfActivity;
import com.ixvatra.moneu.ui.MsgFragment;
import com.ixvatra.moneu.ui.StoryActivity;
import com.ixvatra.moneu.utils.BLEConnectV2;
import com.ixvatra.moneu.utils.SpeechEngineManager;

import j0.s_2;

import java.util.ArrayList;

// Shared callback implementation; kind selects which target a call is routed to.
public final class CallbackAdapter implements com.netease.nimlib.p.f_2.b_2, IMMessageFilter,
        YXArtemisRunTaskCallback, BLEConnectV2.AudioStopCompletion, OSSProgressCallback, OnApplyWindowInsetsListener,
        CropFileEngine, CompressFileEngine, e.b_2, SpeechEngineManager.Action,
        o4.d_2 {
    /**
     * Fixed at construction and read only by transform and onProgress; a value none of their cases
     * lists falls through to their default branch.
     */
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 11 and 16 to 26 have no case here, so they reach the default branch like any other
     * unlisted value. Each case casts obj before the call, so an argument of the wrong type throws
     * ClassCastException instead of being converted.
     */
    @Override
    public Object transform(Object obj) {
        switch (this.kind) {
            case 0:
                return b_2.d((com.netease.nimlib.session.s_2) obj);
            case 1:
                return ((com.netease.nimlib.superteam.c_2) obj).toString();
            case 2:
                // The String cast runs first, so a non-String throws here, while null passes and
                // String.valueOf gives "null"; kind 3 skips the cast and turns any object, for
                // example the Integer 5, into "5".
                return String.valueOf((String) obj);
            case 3:
                return String.valueOf(obj);
            case 4:
                return com.netease.nimlib.p.f_2.d(obj);
            case 5:
                return com.netease.nimlib.session.b.c_2.q((IMMessageImpl) obj);
            case 6:
                return com.netease.nimlib.session.b.c_2.t((IMMessageImpl) obj);
            case 7:
                return com.netease.nimlib.session.b.c_2.h((com.netease.nimlib.push.packet.b.c_2) obj);
            case 8:
                return com.netease.nimlib.session.b.c_2.g((String) obj);
            case 9:
                return com.netease.nimlib.session.b.c_2.o((IMMessageImpl) obj);
            case 10:
                return com.netease.nimlib.session.b.c_2.c((String) obj);
            case 12:
                return com.netease.nimlib.session.b.c_2.j((IMMessage) obj);
            case 13:
                return com.netease.nimlib.session.b.c_2.d((IMMessage) obj);
            case 14:
                return IMMessageImpl.toStringSimple((IMMessageImpl) obj);
            case 15:
                return com.netease.nimlib.session.b.c_2.l((IMMessageImpl) obj);
            case 27:
                return com.netease.nimlib.biz.c.k.e_2.d((IMMessage) obj);
            // Casts obj to a_2 and returns its a(); this is also where every kind without a case
            // above ends up.
            default:
                return ((com.netease.nimlib.i.a.a_2) obj).a();
        }
    }

    /**
     * Forwards both flags unchanged, the same for every kind.
     */
    @Override
    public final void onComplete(boolean success, boolean stopped) {
        AudioReactiveService.onAudioStopped(success, stopped);
    }

    @Override
    public final void onActivityResult(Object obj) {
        MsgFragment.onChatDetailResult((e.a_2) obj);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return BaseActivity.applyWindowInsets(view, insets);
    }

    /**
     * Kind 18 and kind 22 go to their own activities; every other kind, including 0, goes to
     * ModifySelfActivity. Sizes are passed through untouched, so a zero totalSize reaches the
     * target as it is.
     */
    @Override
    public final void onProgress(Object obj, long currentSize, long totalSize) {
        switch (this.kind) {
            case 18:
                AddAiActivity.logUploadProgress((PutObjectRequest) obj, currentSize, totalSize);
                return;
            case 22:
                GroupChatEditActivity.logUploadProgress((PutObjectRequest) obj, currentSize, totalSize);
                return;
            default:
                ModifySelfActivity.onPutProgress((PutObjectRequest) obj, currentSize, totalSize);
                return;
        }
    }

    @Override
    public final void onCompleted(String str) {
        YXArtemis.a(str);
    }

    /**
     * Separate from apply below: this one returns nothing and expects a SpeechConfig, while apply
     * returns a value and expects an s_2.
     */
    @Override
    public final void apply_2(Object obj) {
        StoryActivity.dispatchSpeechConfig((SpeechEngineManager.SpeechConfig) obj);
    }

    /**
     * Joins fields a and b with a colon and a space, so a of "x" and b of 3 give "x: 3"; a null
     * field prints as "null".
     */
    @Override
    public final Object apply(Object obj) {
        s_2 entry = (s_2) obj;
        return entry.a + ": " + entry.b;
    }

    /**
     * The raw ArrayList goes on unchecked, so the target decides what element type it accepts.
     */
    @Override
    public final void onStartCompress(Context context, ArrayList arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
        GroupChatEditActivity.openPickerWithListener(context, arrayList, onKeyValueResultCallbackListener);
    }

    @Override
    public final void onStartCrop(Fragment fragment, Uri uri, Uri uri2, ArrayList arrayList, int i) {
        GroupChatEditActivity.startImageCrop(fragment, uri, uri2, arrayList, i);
    }

    /**
     * The ignore decision comes entirely from session.k.c; nothing here inspects the message.
     */
    @Override
    public final boolean shouldIgnore(IMMessage message) {
        return com.netease.nimlib.session.k.c(message);
    }
}

/*
 * Lets a single adapter object stand in for many callback interfaces. It keeps an integer type and
 * an untyped target, and each interface method casts target to the class it needs and forwards its
 * arguments to a static helper or to the target. Methods that serve more than one use switch on
 * type to pick the cast and the destination, while the rest ignore type. Type and target must be
 * paired consistently, since every cast happens at call time and a mismatched target fails with
 * ClassCastException only when the callback fires.
 */
package tnc;

import F0.L_2;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.ixvatra.moneu.service.AudioReactiveService;
import com.ixvatra.moneu.utils.BLEConnectV2;

import j0.I_2;
import j0.Q_2;
import j0.d0_2;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.Util;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import p4.D_2;
import p4.E_2;
import p4.G_2;
import p4.Y_2;

public final class CallbackAdapter implements PauseSequenceStep, F0.h_2, m0.e_2, NetworkParams.GetRequestHeaderValueCallback, Authenticator, com.netease.nimlib.p.f_2.b_2, com.netease.nimlib.network.f_2, BLEConnectV2.AudioStopCompletion, com.netease.nimlib.net.a.d.b_2.a_2, EventListener.Factory, n0.p_2, EventSource.Factory, m0.i_2 {
    /**
     * Selects the branch in onComplete, invoke, onNetworkCheckResult and transform; a value not
     * named in a switch falls to that switch's default branch.
     */
    public final int type;

    /**
     * Stored untyped and cast on each call; the class it needs depends on which method is invoked
     * and, for switched methods, on type.
     */
    public final Object target;

    public CallbackAdapter(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final long b(long j) {
        F0.v_2 source = (F0.v_2) this.target;
        // Multiplies before dividing by one million, so e = 48000 and j = 2,500,000 give 120000;
        // the result is then handed to m0.z_2.h with bounds 0 and source.j - 1.
        return m0.z_2.h((source.e * j) / 1000000, 0L, source.j - 1);
    }

    @Override
    public final void onComplete(boolean z, boolean z2) {
        switch (this.type) {
            // Type 14 expects a T5.p_2 target; every other type goes through the Companion with a
            // T5.l_2 target.
            case 14:
                AudioReactiveService.handleAudioStop((T5.p_2) this.target, z, z2);
                break;
            default:
                AudioReactiveService.Companion.handleAudioStop((T5.l_2) this.target, z, z2);
                break;
        }
    }

    @Override
    public final Y_2 createTrackSelections(int i, j0.Y_2 group, int[] tracks) {
        E_2 engineTask = G_2.b;
        D_2 builder = new D_2();
        // Builds one PrimaryPauseCallback per group entry, counted by group.a, so tracks must hold
        // at least group.a entries; each callback gets its position i2, the track value and the
        // target as a CommandListFactory.
        for (int i2 = 0; i2 < group.a; i2++) {
            int track = tracks[i2];
            CommandListFactory factory = (CommandListFactory) this.target;
            builder.a(new PrimaryPauseCallback(i, group, i2, factory, track));
        }
        return builder.f();
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.type) {
            // Types 23 to 27 each pass a differently typed target to one listener method; any
            // other type treats target as I_2 metadata.
            case 23:
                ((Q_2) obj).onMediaMetadataChanged((j0.G_2) this.target);
                return;
            case 24:
                ((Q_2) obj).onAudioAttributesChanged((j0.d_2) this.target);
                return;
            case 25:
                ((Q_2) obj).onTrackSelectionParametersChanged((d0_2) this.target);
                return;
            case 26:
                ((Q_2) obj).onCues((l0.c_2) this.target);
                return;
            case 27:
                ((Q_2) obj).onMediaMetadataChanged(((q0.x_2) this.target).a.O);
                return;
            default:
                ((Q_2) obj).onMetadata((I_2) this.target);
                return;
        }
    }

    @Override
    public final void onNetworkCheckResult(boolean z) {
        switch (this.type) {
            // Type 9 reports to a com.netease.nimlib.network.l_2 target; all other types report to
            // an lbs d_2 target through push.a_2.
            case 9:
                com.netease.nimlib.network.l_2.b((com.netease.nimlib.network.l_2) this.target, z);
                break;
            default:
                com.netease.nimlib.push.a_2.d((com.netease.nimlib.push.net.lbs.d_2) this.target, z);
                break;
        }
    }

    @Override
    public final void onResponse(String str, int i, Throwable th) {
        com.netease.nimlib.abtest.c_2.f((com.netease.nimlib.abtest.c_2) this.target, str, i, th);
    }

    @Override
    public final Object transform(Object obj) {
        switch (this.type) {
            // Each type fixes both the target class and the class expected for obj; types 12 and
            // 13 use a String or Pair target directly, and unlisted types go to the abtest helper.
            case 6:
                return com.netease.nimlib.biz.c.j.d_2.d((com.netease.nimlib.biz.c.j.d_2) this.target, (MsgDeleteSelfOption) obj);
            case 7:
                return com.netease.nimlib.biz.d.j.a_2.d((com.netease.nimlib.biz.d.j.a_2) this.target, (Pair) obj);
            case 8:
                return com.netease.nimlib.n.b_2.c((com.netease.nimlib.n.b_2) this.target, (SessionAckInfo) obj);
            case 11:
                return com.netease.nimlib.session.b.c_2.k((com.netease.nimlib.session.b.c_2) this.target, (Pair) obj);
            case 12:
                return com.netease.nimlib.session.k.b((String) this.target, (IMMessage) obj);
            case 13:
                return com.netease.nimlib.session.k.g((Pair) this.target, (IMMessage) obj);
            default:
                return com.netease.nimlib.abtest.c_2.b((com.netease.nimlib.abtest.b.b_2) this.target, (com.netease.nimlib.abtest.b.d_2) obj);
        }
    }

    @Override
    public final EventSource newEventSource(Request request, EventSourceListener listener) {
        // Ignores type; target must be an OkHttpClient, which is passed with the request and
        // listener to EventSources.a.
        return EventSources.a((OkHttpClient) this.target, request, listener);
    }

    @Override
    public final String onGetRequestHeaderValue(String str) {
        return SsOkHttp3Client.Ok3SsCall.b((SsOkHttp3Client.Ok3SsCall) this.target, str);
    }

    @Override
    public final void a(long j, m0.s_2 data) {
        // The target's c field is cast to an L_2 array and passed along with the time value and
        // the data.
        F0.b_2.d(j, data, (L_2[]) ((C6.a_2) this.target).c);
    }

    @Override
    public final void accept(Object obj) {
        ((D_2) this.target).a((c1.c_2) obj);
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        return SsOkHttp3Client.Ok3SsCall.a((BaseRequestContext.AuthCredentials) this.target, route, response);
    }

    @Override
    public final EventListener create(Call call) {
        // Each call gets its listener from Util.a, built from the same target listener.
        return Util.a((EventListener) this.target, call);
    }
}

/*
 * Picture-selector engine for RemoteMsgActivity. The library's compress hook goes to
 * showImageChooser and its crop hook to onImageChosen, each with the stored activity first and the
 * library's arguments after it.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

public final class RemoteMsgFileEngine implements CropFileEngine, CompressFileEngine {

    public final RemoteMsgActivity activity;

    public RemoteMsgFileEngine(RemoteMsgActivity remoteMsgActivity) {
        this.activity = remoteMsgActivity;
    }

    @Override
    public void onStartCompress(Context context, ArrayList arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
        // The result listener is handed on, because this method returns nothing the selector can
        // read.
        RemoteMsgActivity.showImageChooser(this.activity, context, arrayList, onKeyValueResultCallbackListener);
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri uri, Uri uri2, ArrayList arrayList, int i) {
        // Both URIs, the list and the int keep the library's order, with the activity added in
        // front.
        RemoteMsgActivity.onImageChosen(this.activity, fragment, uri, uri2, arrayList, i);
    }
}

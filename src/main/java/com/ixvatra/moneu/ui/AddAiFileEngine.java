/*
 * Adapts the picture selector's crop and compress hooks to AddAiActivity$permission$1. Each
 * callback passes the stored instance first and then the library's arguments to a static method on
 * that class. The engine holds no state beyond that one reference.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

public final class AddAiFileEngine implements CropFileEngine, CompressFileEngine {

    /**
     * Set once in the constructor and read by both hooks, so one engine always serves the same
     * permission instance.
     */
    public final AddAiActivity$permission$1 permission;

    public AddAiFileEngine(AddAiActivity$permission$1 addAiActivity$permission$1) {
        this.permission = addAiActivity$permission$1;
    }

    @Override
    public void onStartCompress(Context context, ArrayList arrayList, OnKeyValueResultCallbackListener onKeyValueResultCallbackListener) {
        // The result listener is handed on, because this method returns nothing the selector can
        // read.
        AddAiActivity$permission$1.openPictureSelector(this.permission, context, arrayList, onKeyValueResultCallbackListener);
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri uri, Uri uri2, ArrayList arrayList, int i) {
        AddAiActivity$permission$1.startCrop(this.permission, fragment, uri, uri2, arrayList, i);
    }
}

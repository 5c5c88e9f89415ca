/*
 * Plugs ModifySelfActivity into the picture selector library as both its crop engine and its
 * compress engine. Every argument is passed on unchanged to activity static methods, so the
 * library's crop and compress steps run the activity's own logic.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

public final class ModifySelfEngineCallbacks implements CropFileEngine, CompressFileEngine {
    public final ModifySelfActivity activity;

    public ModifySelfEngineCallbacks(ModifySelfActivity activity) {
        this.activity = activity;
    }

    /**
     * The compress hook goes to openGalleryPicker, which receives the URI list together with the
     * library's key-value result listener.
     */
    @Override
    public void onStartCompress(Context context, ArrayList<Uri> list, OnKeyValueResultCallbackListener listener) {
        ModifySelfActivity.openGalleryPicker(this.activity, context, list, listener);
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri sourceUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        ModifySelfActivity.startCrop(this.activity, fragment, sourceUri, destinationUri, dataSource, requestCode);
    }
}

/*
 * Small replacement for the uCrop fork bundled with PictureSelector (com.yalantis.ucrop), written for
 * this app: the image loader the app hands to the crop screen.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {
    /** Shows the picture at url in the view; the crop screen uses it for its preview. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Loads the picture as a bitmap no larger than maxWidth x maxHeight. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}

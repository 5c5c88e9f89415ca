// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * The picture of an image message. Nothing is uploaded: the URL is the local file's, and the size is
 * read from the file's header.
 */
public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String url;
    private final int width;
    private final int height;

    public ImageAttachment(File file) {
        this.path = file.getAbsolutePath();
        this.url = Uri.fromFile(file).toString();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        this.width = Math.max(bounds.outWidth, 0);
        this.height = Math.max(bounds.outHeight, 0);
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** The stand-in has no thumbnail service: the thumbnail is the picture itself. */
    public String getThumbUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

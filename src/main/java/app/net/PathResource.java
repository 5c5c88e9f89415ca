/*
 * Describes a resource by a size given at construction and by a value in res, which is a File when
 * kind is 0 and a path String for any other kind. The path and the stream both come from that
 * value: a File is turned into its absolute path and the stream is opened by path through the
 * shared StreamCache.
 */
package app.net;

import java.io.File;
import java.io.InputStream;

import cache.StreamCache;

public final class PathResource extends ResourceCache {
    public final int kind;
    /**
     * Must be a File when kind is 0 and a String otherwise, or the casts in getPath and openStream
     * throw ClassCastException.
     */
    public final Object res;
    /**
     * Reported as given by getSize; the file is never measured.
     */
    public final int size;

    public PathResource(int size, int kind, Object res) {
        this.kind = kind;
        this.res = res;
        this.size = size;
    }

    @Override
    public final int getSize() {
        switch(this.kind) {
            case 0:
                return this.size;
            default:
                return this.size;
        }
    }

    @Override
    public final String getPath() {
        switch(this.kind) {
            case 0:
                return ((File)this.res).getAbsolutePath();
            default:
                return (String)this.res;
        }
    }

    @Override
    public final InputStream openStream() {
        switch(this.kind) {
            case 0:
                return StreamCache.getInstance().open(((File)this.res).getAbsolutePath());
            default:
                return StreamCache.getInstance().open((String)this.res);
        }
    }
}

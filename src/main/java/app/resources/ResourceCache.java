package app.resources;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONException;

/**
 * Thread-safe cache of color state lists and drawables, held by weak references and keyed by
 * resource id.
 */
public final class ResourceCache {
    /**
     * One shared instance; every access to either map happens under that map's own lock.
     */
    public static final ResourceCache INSTANCE = new ResourceCache();

    /**
     * Separate locks, so color and drawable lookups never block each other.
     */
    public final Object colorLock;
    public final WeakHashMap colorCache;

    public final Object drawableLock;
    public final WeakHashMap drawableCache;

    public ResourceCache() {
        HashMap colorEntries = new HashMap();
        Object lock = new Object();
        this.colorLock = lock;
        WeakHashMap map = new WeakHashMap();
        this.colorCache = map;
        HashMap drawableEntries = new HashMap();
        Object drawableLock = new Object();
        this.drawableLock = drawableLock;
        WeakHashMap drawablemap = new WeakHashMap();
        this.drawableCache = drawablemap;

        // throw null raises a NullPointerException, which the handler below also catches
        try {
            if (false) {
                throw (JSONException) null;
            }
            throw null;
        } catch (JSONException | NullPointerException e) {
            colorEntries.clear();
            drawableEntries.clear();
            return;
        }
    }

    /**
     * Returns the cached color state list for the given resource id.
     *
     * @param resId the resource id
     * @throws NullPointerException if no color state list is cached for the id
     */
    public final ColorStateList getCachedColorStateList(int resId) {
        ColorStateList value = null;
        synchronized (colorLock) {
            // resId is boxed to an Integer key; entries hold References, so a value can be
            // collected while its entry remains.
            Reference ref = (Reference) colorCache.get(resId);
            if (ref != null) {
                value = (ColorStateList) ref.get();
                if (value == null) {
                    // A cleared reference is dropped while still under the lock, so the dead entry
                    // cannot pile up.
                    colorCache.remove(resId);
                }
            }
        }
        // Thrown outside the lock; a missing entry and a collected value give the same
        // NullPointerException, so callers cannot tell them apart.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    } // get color state list

    /**
     * Returns the cached drawable for the given resource id.
     *
     * @param resId the resource id
     * @throws NullPointerException if no drawable is cached for the id
     */
    public final Drawable getCachedDrawable(int resId) {
        Drawable value = null;
        synchronized (drawableLock) {
            Reference ref = (Reference) drawableCache.get(resId);
            if (ref != null) {
                value = (Drawable) ref.get();
                if (value == null) {
                    drawableCache.remove(resId);
                }
            }
        }
        // As with colors, a missing entry and a collected drawable both end in
        // NullPointerException.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    } // get drawable

} // resource cache

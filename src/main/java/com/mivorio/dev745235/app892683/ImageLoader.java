/*
 * Loads bitmaps from the app's assets on a background thread, keyed by asset path, and keeps them
 * in a soft in-memory cache. load answers at once with a drawable on a cache hit; otherwise it
 * queues a request and starts a worker thread if none is running. The worker drains the queue
 * oldest first and decodes each asset with BitmapDecoder's maximum width and height. It stores
 * each bitmap in the cache and posts the callback through a Handler to the thread that created the
 * loader. The queue, the loading flag and the thread field are shared under the queue's lock,
 * while the cache locks itself.
 */
package com.mivorio.dev745235.app892683;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader
{
    private final static String TAG = "ImageLoader";

    /**
     * Built with no Looper argument, so it posts callbacks to the creating thread, which must have
     * a Looper or construction throws.
     */
    private final Handler handler = new Handler();

    /**
     * One Runnable shared by every worker thread; its run locks on it, so two threads never drain
     * the queue at once.
     */
    private final LoaderTask loader;
    /**
     * Held weakly so queued loads do not keep the context alive; once it is collected, requests
     * that miss the cache are dropped.
     */
    private WeakReference<Context> contextRef = null;

    final BitmapCache cache;
    private final ArrayList<LoadRequest> queue;

    private ImageLoader(BitmapCache cache, Context context)
    {
        this.loader = new LoaderTask();
        // Created here but started only from load.
        this.thread = new Thread(loader);
        this.cache = cache;
        this.queue = new ArrayList<LoadRequest>();
        this.contextRef = new WeakReference<Context>(context);
    }

    public static ImageLoader create(Context context)
    {
        return new ImageLoader(new MemoryBitmapCache(), context);
    }

    /**
     * After construction, read and replaced only under the queue's lock.
     */
    private Thread thread;
    /**
     * True from a thread's start until it finds the queue empty; guarded by the queue's lock.
     */
    private boolean loading = false;

    /**
     * On a miss, returns null and later hands the bitmap to callback on the handler's thread. A
     * null callback only fills the cache. A failed read, a null decode or a collected context
     * gives no callback at all.
     */
    public final BitmapDrawable load(String url, LoadCallback callback)
    {
        // contains stays true after the soft reference is cleared; get then returns null and the
        // asset is queued again.
        if (cache.contains(url))
        {
            Bitmap bitmap = cache.get(url);
            if (bitmap != null)
            {
                return new BitmapDrawable(bitmap);
            }
        }

        // Duplicate paths become separate requests; a later one is answered from the cache the
        // first one filled.
        LoadRequest request = new LoadRequest(url, callback);

        // Adding a request and the loader's decision to stop hold the same lock, so a loader that
        // is just ending never leaves a request behind. A loading thread picks up the new request
        // in its loop.
        synchronized (queue)
        {
            queue.add(request);

            if (!loading)
            {
                loading = true;
                // A Thread can be started only once, so a finished one is replaced.
                if (thread.getState() != Thread.State.NEW)
                {
                    thread = new Thread(loader);
                }
                thread.start();
            }
        }

        return null;
    }

    final class LoadRequest
    {
        final String url;
        final LoadCallback callback;

        public LoadRequest(String url, LoadCallback callback)
        {
            this.url = url;
            this.callback = callback;
        }
    }

    final class LoaderTask implements Runnable
    {
        @Override
        public final void run()
        {
            // Keeps a newly started thread waiting while an older one is still between clearing
            // loading and returning.
            synchronized (this)
            {
                while (true)
                {
                    final LoadRequest request;
                    synchronized (queue)
                    {
                        if (queue.isEmpty())
                        {
                            loading = false;
                            return;
                        }
                        request = queue.remove(0);
                    }

                    // A path cached since it was queued, such as a duplicate, is answered without
                    // reading the asset.
                    if (cache.contains(request.url))
                    {
                        if (cache.get(request.url) != null)
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    if (request.callback != null)
                                    {
                                        // Read again on the handler's thread because the bitmap
                                        // may have been collected since the check; then no
                                        // callback runs.
                                        Bitmap bitmap = cache.get(request.url);
                                        if (bitmap != null)
                                        {
                                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                            request.callback.onLoaded(drawable);
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }

                    final Context context;
                    if (contextRef == null)
                    {
                        context = null;
                    }
                    else
                    {
                        context = contextRef.get();
                    }

                    // Without a context the asset cannot be opened, so the request is dropped
                    // silently.
                    if (context == null)
                        continue;

                    try
                    {
                        // url is a path inside the assets folder, not a network address.
                        InputStream istr = context.getResources().getAssets().open(request.url);
                        try
                        {
                            // Only when BitmapDecoder reports no size do both bounds take
                            // DisplaySize's value; if it returns 1920, maxWidth and maxHeight both
                            // become 1920, while 0 or less leaves them unchanged.
                            if (!BitmapDecoder.isSizeSet())
                            {
                                int maxDim = DisplaySize.getMaxDimension();
                                if (maxDim > 0)
                                {
                                    BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = maxDim;
                                }
                            }

                            final Bitmap bitmap = BitmapDecoder.decode(istr, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                            if (bitmap != null)
                            {
                                cache.put(request.url, bitmap);

                                // Built on the worker, so the posted runnable only hands it over.
                                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

                                handler.post(new Runnable()
                                {
                                    @Override
                                    public final void run()
                                    {
                                        if (request.callback != null)
                                            request.callback.onLoaded(drawable);
                                    }
                                });
                            }
                        }
                        finally
                        {
                            // Closed even when decoding throws.
                            istr.close();
                        }
                    }
                    catch (IOException ex)
                    {
                        // the asset could not be read; skip this request
                    }
                }
            }
        }
    }

    /**
     * Runs on the thread whose Looper the loader's Handler uses.
     */
    public interface LoadCallback
    {
        void onLoaded(BitmapDrawable bitmap);
    }

    /**
     * Bitmaps are held softly, so the collector may clear them while their keys remain. The loader
     * thread and the main thread both use it, so each call holds the cache's lock.
     */
    protected static final class MemoryBitmapCache implements BitmapCache
    {
        private final HashMap<String, SoftReference<Bitmap>> map;

        public MemoryBitmapCache()
        {
            this.map = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final synchronized Bitmap get(String key)
        {
            // Callers check contains first, since a missing key makes map.get return null and this
            // line throw; a present key whose bitmap was collected returns null.
            return map.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap bitmap)
        {
            // Replaces any earlier entry for the key with a fresh soft reference.
            map.put(key, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String key)
        {
            return map.containsKey(key);
        }
    }

    /**
     * Callers call contains before get, because get of an absent key may fail.
     */
    protected interface BitmapCache
    {
        Bitmap get(String key);
        void put(String key, Bitmap bitmap);
        boolean contains(String key);
    }
}

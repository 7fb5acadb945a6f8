/*
 * Wraps Universal-Image-Loader's singleton for the plugin. Every display call first makes sure the
 * loader is initialised from the target view's context, then displays with memory and disk caching
 * on, adding a circle or rounded-corner displayer where asked. Only the view-less loadImage
 * overload skips initialising; it does nothing until init has run, for example from
 * LivePlugin.init.
 */
package com.tencent.tga.liveplugin.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images by URL through Universal-Image-Loader.
 */
public class ImageLoaderUitl {

    /** Sets the loader up once; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (context != null && !ImageLoader.getInstance().isInited()) {
            // The application context is passed so the loader's configuration keeps no reference
            // to the activity or view context given.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    private static DisplayImageOptions.Builder options() {
        // Returns a new builder on each call because callers add a displayer to it; a shared
        // builder would carry that displayer into plain loads.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static void loadimage(String url, ImageView view) {
        loadimage(url, view, (ImageLoadingListener) null);
    }

    public static void loadimage(String url, ImageView view, ImageLoadingListener listener) {
        if (view == null) {
            return;
        }
        init(view.getContext());
        ImageLoader.getInstance().displayImage(url, view, options().build(), listener);
    }

    public static void loadimage(String url, ImageLoadingListener listener) {
        // With no view there is no context to initialise from, so this overload returns without
        // loading or calling the listener.
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, options().build(), listener);
    }

    /** A circular image, e.g. an avatar. */
    public static void loadRoundImageForImageView(String url, ImageView view) {
        if (view == null) {
            return;
        }
        init(view.getContext());
        ImageLoader.getInstance().displayImage(url, view,
                options().displayer(new CircleBitmapDisplayer()).build());
    }

    /** An image with corners rounded by the given radius in pixels. */
    public static void loadRoundWithBroadenImageForImageView(String url, ImageView view, int radius) {
        if (view == null) {
            return;
        }
        init(view.getContext());
        ImageLoader.getInstance().displayImage(url, view,
                options().displayer(new RoundedBitmapDisplayer(radius)).build());
    }
}

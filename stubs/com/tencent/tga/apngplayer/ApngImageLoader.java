// Stand-in for the APNG (animated PNG) loader com.tencent.tga.apngplayer: shows the image's default
// frame, without animation. "assets://" images are read from the app's assets; other addresses are
// handed to Universal Image Loader when it has been initialised.
package com.tencent.tga.apngplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class ApngImageLoader {
    private static final String TAG = "ApngImageLoader";
    private static final String ASSETS = "assets://";
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The config is ignored, so numPlays, showLastFrame and autoPlay change nothing; the library
     * would play the frames according to them.
     */
    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        if (uri == null || imageView == null) {
            return;
        }
        if (uri.startsWith(ASSETS)) {
            try (InputStream in = imageView.getContext().getAssets().open(uri.substring(ASSETS.length()))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                Log.e(TAG, "no asset " + uri);
            }
        } else if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, imageView);
        }
    }

    public static class ApngConfig {
        public final int numPlays;
        public final boolean showLastFrame;
        public final boolean autoPlay;

        public ApngConfig(int numPlays, boolean showLastFrame, boolean autoPlay) {
            this.numPlays = numPlays;
            this.showLastFrame = showLastFrame;
            this.autoPlay = autoPlay;
        }
    }
}

/*
 * Initializes the Universal Image Loader singleton with a 4 MB memory cache and a 32 MB disk
 * cache.
 */
package com.dranolio.app.network.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderTools {

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(32 * 1024 * 1024)
                .build();
        // Must run before images are displayed through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }
}

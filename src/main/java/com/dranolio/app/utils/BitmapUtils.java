/*
 * Holds the app cache directory path with a trailing slash, read from EforpApplication.application
 * when the class loads, so that object must be set by then.
 */
package com.dranolio.app.utils;

import com.dranolio.app.applications.EforpApplication;

public class BitmapUtils {
    /**
     * 即时图片缓存目录，以 "/" 结尾
     */
    public static String i8CHAT_IMAGE_CACHE_PATH = EforpApplication.application.getCacheDir() + "/";
}

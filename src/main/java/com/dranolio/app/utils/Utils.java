/*
 * Static helpers used across the app that share no state. copyByteToSD depends on MD5 for its file
 * names. getIME depends on EforpApplication.application being set, and addAdv depends on
 * PreferenceUtils for its ad unit IDs.
 */
package com.dranolio.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.network.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {

    public static boolean isEmpty(String s) {
        // Only null and zero length count as empty; a string of spaces is not empty.
        return s == null || s.length() == 0;
    }

    public static void print(String msg) {
        // String.valueOf turns a null message into the text null before it is logged.
        Log.d("eforp", String.valueOf(msg));
    }

    public static boolean haveInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备标识，用作 UserID
     */
    public static String getIME() {
        // Reads ANDROID_ID through the application's content resolver, so no caller context is
        // needed.
        return Settings.Secure.getString(EforpApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Sign 1 makes BigInteger read the 16 digest bytes as a positive number, and %032x
            // pads with leading zeros, so the result is always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // MD5 and UTF-8 are both required on every Java platform, so these checked exceptions
            // are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把 GIF 写入缓存 gif/ 目录，文件名为 MD5(name) 加扩展名
     */
    public static String copyByteToSD(Context context, byte[] bytes, String name) throws IOException {
        File dir = new File(Config.PATH_SYSTEM_CACHE + "/gif/");
        // Returns false when the directory already exists; a real failure surfaces as an
        // IOException from FileOutputStream.
        dir.mkdirs();
        // The extension is kept from the last dot: cat.gif becomes the MD5 of cat.gif followed by
        // .gif. A name with no dot makes lastIndexOf return -1, and substring then throws.
        File file = new File(dir, MD5(name) + name.substring(name.lastIndexOf(".")));
        // The same name always maps to the same file, and that file is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            // Closed in finally so the file is released even when the write fails.
            out.close();
        }
        return file.getPath();
    }

    /**
     * 横幅广告：type "1" 首页，"2" 详情页
     */
    public static AdView addAdv(RelativeLayout container, Activity activity, String type, int x, int y) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // Any type other than 1 uses the detail unit ID.
        String unitId = "1".equals(type) ? PreferenceUtils.getBannerIDHome() : PreferenceUtils.getBannerIDetail();
        // The view is added even without a unit ID; in that case no ad is requested.
        container.addView(adView);
        if (!isEmpty(unitId)) {
            // The unit ID has to be set before loadAd, and an AdView accepts it only once.
            adView.setAdUnitId(unitId);
            adView.loadAd(new AdRequest.Builder().build());
        }
        return adView;
    }

    public static void goShare(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static ColorStateList createColorStateList(int pressed, int focused, int selected, int normal) {
        // Order matters: ColorStateList uses the first matching row, so pressed wins over focused,
        // focused over selected, and the empty row matches any state as the fallback.
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {}};
        return new ColorStateList(states, new int[]{pressed, focused, selected, normal});
    }
}

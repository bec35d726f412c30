/*
 * Persists small app settings, a cached user profile, ad slot IDs, a refresh timestamp, cached
 * home-page data and per-URL cookies as key-value pairs. Each value has a static setter that opens
 * the store, puts its entries and commits. A matching getter reads one key and returns a fixed
 * default when the key is absent. The class holds no state of its own, so a getter sees whatever
 * the last committed setter wrote. Several flags are stored as strings such as "true", "false" or
 * "0" rather than as booleans, so callers compare text. getCookieKey links getCookie and setCookie
 * by deriving the same key from a URL.
 */
package com.dranolio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.modles.UserModel;

import java.util.Date;

/**
 * Every value lives in the single file "msg_prefs", opened in private mode. commit() writes
 * synchronously on the calling thread, and its boolean result is ignored. Most methods read
 * EforpApplication.application, so it must be set before any call. The cookie methods take a
 * Context instead but reach the same file. Key strings must stay unchanged, or values already
 * saved are no longer found.
 */
public class PreferenceUtils {
    /**
     * 保存更新URL
     *
     * @param DownUrl
     */
    public static void setDownUrl(String DownUrl) {
        // Putting null removes the key, after which getDownUrl falls back to its built-in default.
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("DownUrl", DownUrl);
        editor.commit();
    }

    /**
     * 获取更新URL
     *
     * @return String
     */
    public static String getDownUrl() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        // The default is a fixed link, returned whenever no URL has been committed.
        return mSharedPreferences.getString("DownUrl", "http://dwz.cn/2A1M7f");
    }

    /**
     * 保存是否第一次使用应用
     */
    public static void setIsFirstOpen(boolean isFirstOpen) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("IsFirstOpen", isFirstOpen);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as a first open until setIsFirstOpen(false) is
     * committed.
     */
    public static boolean getIsFirstOpen() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("IsFirstOpen", true);
    }

    /**
     * Kept as a real boolean under "SinaAuth", unlike the string flags further down; getSinaAuth
     * reads false until this is first called.
     */
    public static void setSinaAuth(boolean sinaAuth) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("SinaAuth", sinaAuth);
        editor.commit();
    }

    public static boolean getSinaAuth() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("SinaAuth", false);
    }

    public static String getCookieKey(String url) {
        String[] s = url.split("/");

        return s[0] + s[1] + s[2] + (s.length > 3 ? s[3] : "");
    }

    /**
     * Returns "" when no cookie was stored under the key derived from url.
     */
    public static String getCookie(String url, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return preferences.getString(getCookieKey(url), "");
    }

    /**
     * 保存cookie
     */
    public static void setCookie(Context cActivity, String cookie, String url) {

        // The argument order differs from getCookie: context, cookie, then url. A later call with
        // a URL that maps to the same key overwrites the earlier cookie.
        SharedPreferences preferences = cActivity.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(getCookieKey(url), cookie);
        editor.commit();
    }

    /**
     * All six fields go into one editor and one commit, so they are written together. Key names
     * such as "acount" and "userphotourl" must match those read in getUser. A null user throws
     * NullPointerException.
     */
    public static void setUser(UserModel user) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("user_name", user.getName());
        editor.putString("user_ID", user.getID());
        editor.putString("acount", user.getAcount());
        editor.putString("userphotourl", user.getPhoto());
        editor.putString("userSex", user.getSex());
        editor.putString("fromtype", user.getFromType());
        editor.commit();
    }

    /**
     * Always returns a new UserModel, never null, even when nothing was saved. Name, account and
     * photo default to "", and from type and sex default to "0". The ID defaults to
     * Utils.getIME(), which Java evaluates as an argument on every call, even when a saved ID
     * exists.
     */
    public static UserModel getUser() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        UserModel user = new UserModel();
        user.setName(mSharedPreferences.getString("user_name", ""));
        user.setAcount(mSharedPreferences.getString("acount", ""));
        user.setID(mSharedPreferences.getString("user_ID", Utils.getIME()));
        user.setPhoto(mSharedPreferences.getString("userphotourl", ""));
        user.setFromType(mSharedPreferences.getString("fromtype", "0"));
        user.setSex(mSharedPreferences.getString("userSex", "0"));
        return user;
    }

    /**
     * 广告ID
     *
     * @param advID
     */
    public static void setADVID(String advID) {
        // Like the banner, insert and native ad IDs below, this is a string whose getter returns
        // "" when unset; an empty result means no ID has been stored.
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("ADVID", advID);
        editor.commit();
    }

    /**
     * 广告ID
     *
     * @return String
     */
    public static String getADVID() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("ADVID", "");
    }

    public static void setBindAdv(String BindAdv) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("BindAdv", BindAdv);
        editor.commit();
    }

    /**
     * Defaults to the string "0", not "", when nothing was stored.
     */
    public static String getBindAdv() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("BindAdv", "0");
    }

    public static void setAdvState(int advstate) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt("ADV_STATE", advstate);
        editor.commit();
    }

    /**
     * Stored as an int under "ADV_STATE"; the default when unset is 1, not 0.
     */
    public static int getAdvState() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("ADV_STATE", 1);
    }

    /**
     * 热门关键字更新时间
     */
    public static void setUpdateHotWord() {
        // Takes no argument: it records the current wall-clock time, in milliseconds since the
        // epoch, under "Times".
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putLong("Times", new Date().getTime());
        editor.commit();
    }

    /**
     * 获取最近时间
     *
     * @return
     */
    public static Long getUpdateHotWord() {
        // Returns 0, boxed into a Long, until setUpdateHotWord has run. A caller measuring age as
        // now minus this value therefore sees a huge gap before the first update. With 1,000
        // stored and a clock at 61,000, the gap is 60,000 ms, or one minute.
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("Times", 0);
    }

    public static void setIsinsert(String isinsert) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("Isinsert", isinsert);
        editor.commit();
    }

    /**
     * Defaults to the string "false"; the flag is text, so callers compare it with equals.
     */
    public static String getIsinsert() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("Isinsert", "false");
    }

    public static void setIsSame(String issame) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("IsSame", issame);
        editor.commit();
    }

    /**
     * Same scheme as Isinsert: a text flag defaulting to "false".
     */
    public static String getIsSame() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("IsSame", "false");
    }

    public static void setBannerIDHome(String bannerIDHomeID) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("BannerIDHomeID", bannerIDHomeID);
        editor.commit();
    }

    public static String getBannerIDHome() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("BannerIDHomeID", "");
    }

    /**
     * The key is "BannerIGifID", which differs from the method name; readers and writers must both
     * use this exact string.
     */
    public static void setBannerGif(String bannerIGif) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("BannerIGifID", bannerIGif);
        editor.commit();
    }

    public static String getBannerGif() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("BannerIGifID", "");
    }

    public static void setBannerIDetail(String bannerIDetail) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("BannerIDetailID", bannerIDetail);
        editor.commit();
    }

    public static String getBannerIDetail() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("BannerIDetailID", "");
    }

    public static void setInsertID(String insertID) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("InsertID", insertID);
        editor.commit();
    }

    public static String getInsertID() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("InsertID", "");
    }


    //设置小图广告ID
    public static void setSmallNativeAdvID(String smallNativeAdvID) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("SmallNativeAdvID", smallNativeAdvID);
        editor.commit();
    }

    //获取小图广告ID
    public static String getSmallNativeAdvID() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("SmallNativeAdvID", "");
    }

    //设置小图广告详情ID
    public static void setSmallNativeDetailAdvID(String smallNativeDetailAdvID) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("SmallNativeDetailAdvID", smallNativeDetailAdvID);
        editor.commit();
    }

    //获取小图广告详情ID
    public static String getSmallNativeDetailAdvID() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("SmallNativeDetailAdvID", "");
    }

    //设置大图广告详情ID
    public static void setLargerNativeDetailAdvID(String largerNativeDetailAdvID) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("LargerNativeDetailAdvID", largerNativeDetailAdvID);
        editor.commit();
    }

    //获取大图广告详情ID
    public static String getLargerNativeDetailAdvID() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("LargerNativeDetailAdvID", "");
    }


    //设置广告关闭按钮
    public static void setIsColseAdv(String IsColseAdv) {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("IsColseAdv", IsColseAdv);
        editor.commit();
    }

    //获取广告关闭按钮
    public static String getIsColseAdv() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        // Defaults to the string "true", the opposite of the other text flags, so an unset value
        // reads as "true".
        return mSharedPreferences.getString("IsColseAdv", "true");
    }

    //设置首页缓存数据
    public static void setHomeCatchDatas(String homeCatchDatas) {
        // The whole cached payload is one string written with commit, so the caller's thread waits
        // for the disk write, and larger payloads wait longer.
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("HomeCatchDatas", homeCatchDatas);
        editor.commit();
    }

    //获取首页缓存数据
    public static String getHomeCatchDatas() {
        SharedPreferences mSharedPreferences = EforpApplication.application.getSharedPreferences("msg_prefs", Context.MODE_PRIVATE);
        // Returns "" when nothing is cached, which callers must tell apart from real data.
        return mSharedPreferences.getString("HomeCatchDatas", "");
    }

}

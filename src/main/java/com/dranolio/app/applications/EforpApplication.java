/*
 * Runs once per process at startup. It registers sharing-platform keys with the Umeng SDK, then
 * initializes xUtils and opens the local database. It also sets up the image loader and picks a
 * cache directory under external app storage when it is mounted, or internal storage when it is
 * not. It then creates that directory, calls Config.init, creates the image cache folder and gets
 * the vibrator service. The static fields let other code reach the instance, the database manager
 * and the storage flag. The instance must be stored before createFileCatch runs, because that
 * method shows its Toast through it.
 */
package com.dranolio.app.applications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.imageloader.ImageLoaderTools;
import com.dranolio.app.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class EforpApplication extends Application {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 判断SD卡是否可用
     */
    public static boolean sdcrad = false;
    public static EforpApplication application;//单例
    public Vibrator mVibrator; //震动

    public static DbManager dbUtils = null;

    @Override
    public void onCreate() {
        super.onCreate();
        {
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            //微信 appid appsecret
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
        UMShareAPI.get(this);
        // Must come before createFileCatch, which passes this static to Toast.makeText when no
        // external storage is mounted.
        application = this;
        intXutils();
        Context mContext = getApplicationContext();
        ImageLoaderTools.initImageLoader(getApplicationContext());
        // If storage is mounted, the path is the app-specific external files dir plus "/eforp";
        // otherwise it is the internal one, for example ".../files" becoming ".../files/eforp".
        if (isSDCardEnable()) {
            Config.PATH_SYSTEM_CACHE = mContext.getExternalFilesDir(null) + "/eforp";
        } else {
            Config.PATH_SYSTEM_CACHE = mContext.getFilesDir() + "/eforp";
        }
        File paper = new File(Config.PATH_SYSTEM_CACHE);
        // Creates any missing parent folders; its boolean result is ignored, so a directory that
        // already exists is fine.
        paper.mkdirs();
        try {
            // Runs only after PATH_SYSTEM_CACHE is set and the folder exists; an IOException here
            // does not stop the rest of onCreate.
            Config.init(mContext);
        } catch (IOException e) {
        }
        //检查图片缓存是目录是否生成
        createFileCatch();
        //获取系统震动服务
        mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * 生成即时图片缓存文件
     */
    public static void createFileCatch() {
        // Sets the shared sdcrad flag on each call and creates the "image" folder under the
        // BitmapUtils cache path only when storage is mounted.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            sdcrad = true;
            File file = new File(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image");
            if (!file.exists())
                file.mkdirs();
        } else {
            sdcrad = false;
            Toast.makeText(application, "您手机没安装SD卡,此功能暂不能使用", Toast.LENGTH_SHORT)
                    .show();

        }
    }

    /**
     * 判断SD卡是否可用
     */
    private boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 取得这个单例
     */
    public static EforpApplication getInstance() {
        // Returns null until onCreate has run.
        return application;
    }

    /**
     * 获取屏幕宽度
     */
    public static final int getWindowsWidth(Activity activity) {
        // Fills the metrics from the activity's default display, so the result is that display's
        // width in physical pixels.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Initializes xUtils, then builds the database manager only while dbUtils is still null, so
     * later calls reuse the same one; any exception is printed and may leave dbUtils null.
     */
    private void intXutils() {
        try {
            x.Ext.init(this);
            //创建数据库
            try {
                if (dbUtils == null) {
                    // Opens database version 1 with write-ahead logging switched on at each open
                    // and transactions allowed; the upgrade listener only logs, so raising the
                    // version changes no tables by itself.
                    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                            .setDbName("wrh_spring.db") //创建数据库的名称
                            .setDbVersion(1) //数据库版本号
                            .setDbOpenListener(new DbManager.DbOpenListener() {
                                @Override
                                public void onDbOpened(DbManager db) {
                                    // 开启WAL
                                    db.getDatabase().enableWriteAheadLogging();
                                }
                            })
                            // 允许事务
                            .setAllowTransaction(true)
                            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                @Override
                                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                    LogUtil.e("数据库版本更新了！");
                                }
                            });
                    dbUtils = x.getDb(daoConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

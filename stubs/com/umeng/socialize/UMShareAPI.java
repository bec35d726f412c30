package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI (no registry serves that SDK): one instance per
 * process, holding the application context. It shares nothing itself.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }
}

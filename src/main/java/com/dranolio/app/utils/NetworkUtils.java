/*
 * A thin wrapper that reports whether an active network is connected, using Utils.haveInternet.
 */
package com.dranolio.app.utils;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return Utils.haveInternet(context);
    }
}

/*
 * Builds ACTION_SEND intents from a string map and starts them, either directly or through the
 * system chooser. The GIF path sends a FileProvider URI when the local file exists and falls back
 * to text plus the path key; the content path always sends text plus targetUrl. Both read the
 * title and content keys, and share decides whether the chooser appears.
 */
package com.dranolio.app.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 分享：通过系统分享面板发送图片或文字
 */
public class AuthPublicMethod {
    private final Activity activity;

    public AuthPublicMethod(Activity activity, Handler handler) {
        this.activity = activity;
    }

    /**
     * 分享图片：本地缓存文件存在时发送文件，否则发送图片地址
     */
    public void setShareGif(HashMap<String, String> params, boolean showPanel) {
        // Closes the shared loading dialog before the share screen opens.
        PublicMethod.hideLoadingDialog();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        String localpath = params.get("localpath");
        if (!Utils.isEmpty(localpath) && new File(localpath).exists()) {
            // The authority must match a FileProvider declared as the package name plus
            // .fileprovider, and the file must lie in one of its configured paths, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(localpath));
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, params.get("content"));
            // Lets the receiving app read the content URI without holding its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            // Missing keys are joined as the text null; for example, an absent content value gives
            // null, a newline, then the path.
            intent.putExtra(Intent.EXTRA_TEXT, params.get("content") + "\n" + params.get("path"));
        }
        share(intent, showPanel);
    }

    /**
     * 分享文字和链接
     */
    public void setShareContent(HashMap<String, String> params, boolean showPanel) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, params.get("content") + "\n" + params.get("targetUrl"));
        share(intent, showPanel);
    }

    private void share(Intent intent, boolean showPanel) {
        // Without the chooser the system uses a default handler or its own picker; if no app
        // matches, startActivity throws ActivityNotFoundException.
        activity.startActivity(showPanel ? Intent.createChooser(intent, "分享") : intent);
    }
}

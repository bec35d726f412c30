/*
 * Static UI helpers: handing a downloaded APK to the system installer, hiding or toggling the soft
 * keyboard, short toasts, a loading dialog delegated to LoadingDialog, a two-button warning alert
 * and a custom progress dialog. The only shared state is the static progressDialog, which
 * showSystemProgress replaces and hidenSystemProgress dismisses.
 */
package com.dranolio.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dranolio.app.libs.sweetalterdialog.SweetAlertDialog;
import com.dranolio.app.ui.R;
import com.dranolio.app.views.LoadingDialog;

import java.io.File;

public class PublicMethod {
    // 显示系统进度条
    public static Dialog progressDialog;

    /**
     * 安装
     *
     * @param apkfile 装已经下载好的APK
     * @param context 上下文
     */
    public static void installApk(File apkfile, Context context) {
        // The authority, the package name plus ".fileprovider", must equal the one declared for
        // the FileProvider in the manifest, or getUriForFile throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI from the app's FileProvider, so the installer may read a file that lies
        // under one of its paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile), "application/vnd.android.package-archive");
        // Lets the installer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Required when context is not an Activity, such as the application context, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //隐藏键盘
    public static void hideKeyboard(Activity mActivity, View v) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument checks whether the input method is active at all; v's window
        // token names the window to hide the keyboard from.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Activity mActivity, View v) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS keeps it up when it
        // was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示Toast
     *
     * @param msg 预显示的消息
     */
    public static void showToastMessage(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示数据加载提示
     *
     * @param context 上下文
     */
    public static void showLoadingDialog(Context context, String msg) {
        LoadingDialog.showLoadingDialog(context, msg);
    }

    /**
     * 隐藏数据加载提示
     */
    public static void hideLoadingDialog() {
        LoadingDialog.hideLoadingDialog();
    }

    /**
     * 显示提示框
     *
     * @param context                   上下文
     * @param title                     标题
     * @param msg                       提示信息
     * @param canclePrompt              左边按钮提示
     * @param confirmPrompt             右边按钮提示
     * @param cancleOnClickListener     左边按钮监听
     * @param confirmOnClickListener    右边按钮监听
     */
    public static void showAlertDialog(Context context, String title, String msg, String canclePrompt, String confirmPrompt,
                                       final DialogInterface.OnClickListener cancleOnClickListener,
                                       final DialogInterface.OnClickListener confirmOnClickListener) {
        // Both buttons dismiss the dialog first and then forward to the caller's listener, if
        // there is one; a null listener just closes the dialog.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setCancelText(canclePrompt)
                .setConfirmText(confirmPrompt)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // The which value passed is 0 for cancel and 1 for confirm, not the
                        // DialogInterface.BUTTON_ constants, so callers must test these numbers.
                        if (cancleOnClickListener != null)
                            cancleOnClickListener.onClick(sDialog, 0);

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if (confirmOnClickListener != null)
                            confirmOnClickListener.onClick(sDialog, 1);
                    }
                })
                .show();
    }


    /**
     * 显示系统Progress
     *
     * @param context
     */
    public static void showSystemProgress(Activity context) {
        // Only one dialog is tracked; dismissing the previous one first keeps it from staying on
        // screen with no reference left to close it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new Dialog(context, R.style.transcutestyle);
        // Not cancelable, so the back key cannot close it; hidenSystemProgress is the way to
        // remove it.
        progressDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.progress_system, null);
        progressDialog.setContentView(view);
        progressDialog.show();
    }

    /**
     * 隐藏系统Progress
     */
    public static void hidenSystemProgress() {
        // Does nothing if no dialog was shown or it is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * A static holder for one loading dialog: showing a new one first dismisses the previous one, and
 * hiding clears the reference. The dialog is built in code from a spinner and a message on a
 * translucent black panel.
 */
package com.dranolio.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolio.app.ui.R;

/**
 * 数据加载提示：同一时间只显示一个
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void showLoadingDialog(Context context, String msg) {
        hideLoadingDialog();
        // Showing a window on a finishing activity can fail, so the call ends here, after the old
        // dialog has been closed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(30, 30, 30, 30);
        // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        dialog = new Dialog(context, R.style.transcutestyle);
        dialog.setContentView(layout);
        dialog.show();
    }

    public static void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so a dialog the user has already
        // closed is not kept.
        dialog = null;
    }
}

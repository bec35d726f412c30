/*
 * A Dialog whose layout is built in code: a vertical column of title, content and a row holding
 * the cancel button and then the confirm button. Every setter returns the same dialog, so calls
 * can be chained before show(). Click listeners receive the dialog itself rather than the clicked
 * view, through the wrap adapter.
 */
package com.dranolio.app.libs.sweetalterdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、取消与确认按钮
 */
public class SweetAlertDialog extends Dialog {
    public static final int WARNING_TYPE = 3;
    private final TextView titleView, contentView;
    private final Button cancelButton, confirmButton;

    /**
     * Padding is given in raw pixels, not scaled by density.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        titleView = new TextView(context);
        contentView = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // The cancel button starts hidden; showCancelButton(true) is needed for it to appear, even
        // after setCancelText.
        cancelButton.setVisibility(View.GONE);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no space in the horizontal row
     * and confirm moves to its place.
     */
    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelButton.setOnClickListener(wrap(listener));
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmButton.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * Adapts a View click to OnSweetClickListener and passes this dialog, so the callback can
     * dismiss or change it. The listener is captured as given, so a null listener fails only when
     * the button is clicked.
     */
    private View.OnClickListener wrap(final OnSweetClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(SweetAlertDialog.this);
            }
        };
    }

    /**
     * Callback that receives the dialog whose button was pressed.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}

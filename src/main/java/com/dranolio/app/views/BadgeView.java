/*
 * A TextView subclass with only a code constructor; it adds no behaviour of its own.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 菜单上的角标
 */
public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context);
    }
}

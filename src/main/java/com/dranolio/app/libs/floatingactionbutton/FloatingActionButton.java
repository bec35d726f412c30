/*
 * A Button subclass that adds nothing to Button; it only hands the context and XML attributes to
 * the superclass.
 */
package com.dranolio.app.libs.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 浮动菜单中的一个按钮
 */
public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A RelativeLayout built only through the XML constructor, with a callback interface that receives
 * the view itself.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可点击的布局，点击效果结束后回调 OnRippleCompleteListener
 */
public class RippleView extends RelativeLayout {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}

/*
 * A ViewPager subclass that passes XML attributes to ViewPager and adds no behaviour of its own.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页轮播图的 ViewPager
 */
public class CycleViewPager extends ViewPager {
    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws one-pixel separators in the fixed paint colour on the RecyclerView canvas beneath its
 * items: a horizontal line under each visible child, or a vertical line to the right of it when
 * orientation is non-zero.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：orientation 0 时在行与行之间画横线，否则在列之间画竖线
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    public MyDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so the last visible child gets no separator after
        // it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}

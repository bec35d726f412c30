/*
 * A Fragment base that wraps a content view in a FrameLayout. That layout watches for a right
 * swipe starting near the left edge and pops the fragment back stack when the finger lifts far
 * enough to the right. swipeBackEnable is read at each touch-down, so changing it affects the next
 * gesture, not one already under way.
 */
package com.dranolio.app.libs.swipebackfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可滑动返回的 Fragment：开启后从左边缘向右滑动超过三分之一宽度即退出回退栈
 */
public class BaseSwipeBackFragment extends Fragment {
    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public View attachToSwipeBack(View view) {
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view);
        return layout;
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int edge;
        private final int touchSlop;
        /**
         * -1 means no edge swipe is armed; otherwise it holds the x where the gesture began.
         */
        private float downX = -1;

        SwipeBackLayout(Context context) {
            super(context);
            // 20 dp converted to pixels; for example, 60 px at density 3.
            edge = (int) (20 * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only a touch-down inside the edge strip, while the feature is enabled, arms the
                // swipe.
                downX = swipeBackEnable && ev.getX() < edge ? ev.getX() : -1;
            }
            // Takes the gesture from the children once it has moved right past the touch slop, so
            // the rest of the gesture goes to onTouchEvent.
            return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The threshold is a third of the width after integer division: on a 1080 px layout
            // the finger must end more than 360 px right of where it started.
            if (downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3) {
                downX = -1;
                getFragmentManager().popBackStack();
            }
            // Keeps consuming events while a swipe is armed, so this layout keeps receiving the
            // gesture up to ACTION_UP.
            return downX >= 0 || super.onTouchEvent(ev);
        }
    }
}

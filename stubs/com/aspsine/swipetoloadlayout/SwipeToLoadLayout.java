/*
 * Calls the registered listener synchronously when refreshing or loading-more is switched on while
 * the other state is off. It also treats a vertical drag past the touch slop, against the top or
 * bottom of swipe_target, as such a switch. No header or footer is drawn or animated.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Small working replacement for the SwipeToLoadLayout library (no registry serves it).
 * setRefreshing(true) runs onRefresh() and setLoadingMore(true) runs onLoadMore(); false ends the
 * state. A pull down while the child with id swipe_target is at its top refreshes, a pull up while
 * it is at its bottom loads more.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing && !loadingMore;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore && !refreshing;
        this.loadingMore = loadingMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private int pullDirection(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View target = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
        if (target == null || Math.abs(dy) < touchSlop) {
            return 0;
        }
        if (dy > 0 && !ViewCompat.canScrollVertically(target, -1)) {
            return 1;
        }
        if (dy < 0 && !ViewCompat.canScrollVertically(target, 1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev);
            if (direction > 0) {
                setRefreshing(true);
            } else if (direction < 0) {
                setLoadingMore(true);
            }
        }
        return true;
    }
}

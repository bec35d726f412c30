/*
 * Watches vertical drags over its first child and takes the gesture once a drag passes the touch
 * slop while that child cannot scroll further that way. The intercept step records the press
 * position and claims qualifying moves; onTouchEvent then checks the same conditions at release
 * and fires the header or footer callback. Each refresh sets a busy flag that blocks further pulls
 * until onHeaderRefreshComplete or onFooterRefreshComplete clears it, so callers must call the
 * matching method when their load ends.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：内容在顶部时下拉触发 onHeaderRefresh，在底部时上拉触发 onFooterRefresh
 */
public class PullToRefreshView extends LinearLayout {
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;
    private boolean headerRefreshing, footerRefreshing;
    private float downY;
    /**
     * System distance a finger must move before it counts as a drag; shorter moves make
     * pullDirection return 0.
     */
    private final int touchSlop;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    /**
     * Public, so a caller can start a header refresh without a gesture; the flag is set before the
     * listener runs, so a listener that completes synchronously still clears it.
     */
    public void headerRefreshing() {
        headerRefreshing = true;
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerRefreshing = true;
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    /** 1 下拉且内容在顶部，-1 上拉且内容在底部，0 其他 */
    private int pullDirection(float y) {
        View content = getChildAt(0);
        float dy = y - downY;
        if (content == null || headerRefreshing || footerRefreshing || Math.abs(dy) < touchSlop) {
            return 0;
        }
        // Example: pressed at y 100 and released at y 150 gives dy 50; if the slop is smaller and
        // the child cannot scroll up, the result is 1.
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        return dy < 0 && !content.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Returning true on a qualifying move takes the rest of the gesture from the child, so
        // onTouchEvent receives the release.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY()) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY());
            if (direction > 0) {
                headerRefreshing();
            } else if (direction < 0) {
                footerRefreshing();
            }
        }
        return true;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}

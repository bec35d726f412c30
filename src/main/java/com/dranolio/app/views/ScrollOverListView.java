/*
 * Adds a non-selectable TextView header whose text and height follow the state constant, collapsed
 * to zero height in DONE. When an OnScrollOverListener is set, every touch event goes to it first
 * and a true return consumes the event; without one the list behaves as a plain ListView. Dragging
 * down from the top sets PULL_TO_REFRESH or RELEASE_TO_REFRESH by the distance since the press,
 * and release turns RELEASE_TO_REFRESH into REFRESHING and raises the static canRefleash flag.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * PullDownView 使用的 ListView：带一个下拉刷新头，触摸动作交给 OnScrollOverListener。
 * 状态：0 下拉刷新，1 松开刷新，2 正在刷新，3 完成
 */
public class ScrollOverListView extends ListView {
    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    /** 头部被拉过阈值后松手即置为 true，由 PullDownView 读取后清除 */
    public static boolean canRefleash = false;
    /**
     * When false, downward drags never change the header state.
     */
    public boolean showRefresh = true;

    private final TextView headView;
    private final int headHeight;
    private int state = DONE;
    /**
     * Number of trailing rows left out when deciding the list is at its bottom; see atBottom.
     */
    private int bottomPosition;
    private float lastY, downY;
    private OnScrollOverListener onScrollOverListener;
    private OnSetAdapterListener onSetAdapterListener;

    public ScrollOverListView(Context context) {
        super(context);
        // Header height is 50 density-independent pixels; at density 2 it is 100 px, which is also
        // the pull distance that switches to RELEASE_TO_REFRESH.
        headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(android.view.Gravity.CENTER);
        addHeaderView(headView, null, false);
        // State starts as DONE, so the header begins hidden at zero height.
        changeHeaderViewByState();
    }

    /**
     * Only stores the state; call changeHeaderViewByState afterwards to update the header.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void changeHeaderViewByState() {
        switch (state) {
            case PULL_TO_REFRESH:
                headView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("松开刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                headView.setPadding(0, 0, 0, 0);
                headView.setHeight(headHeight);
                // REFRESHING and the default case return early so the shared setHeight after the
                // switch runs only for the two pull states.
                return;
            default:
                headView.setText("");
                headView.setHeight(0);
                return;
        }
        headView.setHeight(headHeight);
    }

    void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    void setBottomPosition(int index) {
        bottomPosition = index;
    }

    void setOnScrollOverListener(OnScrollOverListener listener) {
        onScrollOverListener = listener;
    }

    void setOnSetAdapterListener(OnSetAdapterListener listener) {
        onSetAdapterListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (onSetAdapterListener != null) {
            onSetAdapterListener.onSetAdapter(adapter);
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean atBottom() {
        // getCount includes the header row. Example: count 20 and bottomPosition 2 make the list
        // count as at bottom once position 17 is visible.
        return getLastVisiblePosition() >= getCount() - 1 - bottomPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollOverListener == null) {
            return super.onTouchEvent(ev);
        }
        // delta is the movement since the previous event, while the state choice uses the total
        // distance from the press.
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = y;
                if (onScrollOverListener.onMotionDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (y - lastY);
                lastY = y;
                if (onScrollOverListener.onMotionMove(ev, delta)) {
                    return true;
                }
                if (showRefresh && state != REFRESHING && atTop() && y > downY) {
                    // Example with a 100 px header: 120 px below the press gives
                    // RELEASE_TO_REFRESH, 60 px gives PULL_TO_REFRESH.
                    state = y - downY > headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    changeHeaderViewByState();
                    if (onScrollOverListener.onListViewTopAndPullDown(delta)) {
                        return true;
                    }
                } else if (y < downY && atBottom() && onScrollOverListener.onListViewBottomAndPullUp(delta)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so an interrupted gesture past the threshold still
                // starts a refresh.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    changeHeaderViewByState();
                    canRefleash = true;
                } else if (state == PULL_TO_REFRESH) {
                    // Releasing before the threshold collapses the header back to DONE.
                    onRefreshComplete();
                }
                if (onScrollOverListener.onMotionUp(ev)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollOverListener {
        boolean onListViewTopAndPullDown(int delta);

        boolean onListViewBottomAndPullUp(int delta);

        boolean onMotionDown(MotionEvent ev);

        boolean onMotionMove(MotionEvent ev, int delta);

        boolean onMotionUp(MotionEvent ev);
    }

    public interface OnSetAdapterListener {
        void onSetAdapter(ListAdapter adapter);
    }
}

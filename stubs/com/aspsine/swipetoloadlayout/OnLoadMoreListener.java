package com.aspsine.swipetoloadlayout;

/**
 * Part of the small replacement for the SwipeToLoadLayout library (no registry serves it).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}

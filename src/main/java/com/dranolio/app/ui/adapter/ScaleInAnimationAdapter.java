/*
 * Passes data calls through to the wrapped adapter and, in getView, scales a row up from fromScale
 * the first time a position higher than any built before is shown. lastAnimated is that high-water
 * mark; it resets when the wrapped adapter's data changes, so rows animate again. Nothing animates
 * until setListView has supplied a list view.
 */
package com.dranolio.app.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 包装另一个 BaseAdapter，新出现的行从 fromScale 放大到原大小
 */
public class ScaleInAnimationAdapter extends BaseAdapter {
    private final BaseAdapter adapter;
    private final float fromScale;
    private AbsListView listView;
    /**
     * The highest position already animated; -1 means none yet.
     */
    private int lastAnimated = -1;

    public ScaleInAnimationAdapter(BaseAdapter adapter, float fromScale) {
        this.adapter = adapter;
        this.fromScale = fromScale;
        // Relays the wrapped adapter's change notices to this adapter's own observers, such as the
        // list view.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                lastAnimated = -1;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        // Rows revisited by scrolling back do not animate: after rows 0 to 9 appear, row 5 shown
        // again is skipped, while row 10 animates.
        if (listView != null && position > lastAnimated) {
            lastAnimated = position;
            // Pivots at the view's centre, so the row grows evenly outward to full size over 300
            // ms.
            ScaleAnimation animation = new ScaleAnimation(fromScale, 1f, fromScale, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            view.startAnimation(animation);
        }
        return view;
    }
}

/*
 * A TextView that keeps its collapsed state in a SparseBooleanArray owned by the caller and keyed
 * by position, so a recycled list row gets back the right state when it is bound again. Collapsed
 * means at most 4 lines; expanded removes the limit.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的长文本：默认收起为几行，点击展开或收起，状态按位置记在 SparseBooleanArray 中
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 4;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text, final SparseBooleanArray collapsedStatus, final int position,
                        final TextViewClickCallBack callBack) {
        setText(text);
        // Positions not yet in the array default to collapsed.
        show(collapsedStatus.get(position, true));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value at click time instead of capturing it, so the array stays
                // the only source of state.
                boolean collapsed = !collapsedStatus.get(position, true);
                collapsedStatus.put(position, collapsed);
                show(collapsed);
                // Reports true when the text is now expanded; callBack must not be null.
                callBack.isOpen(!collapsed);
            }
        });
    }

    private void show(boolean collapsed) {
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public interface TextViewClickCallBack {
        void isOpen(boolean isOpen);
    }
}

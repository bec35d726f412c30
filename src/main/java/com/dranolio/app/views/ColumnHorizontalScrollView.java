/*
 * A HorizontalScrollView that updates two shade views on each scroll, showing whether more content
 * lies to the left or right. setParam must be called first; until then content is null and
 * scrolling changes nothing.
 */
package com.dranolio.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 频道栏：左右还有可滚动内容时显示两侧阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View content, shadeLeft, shadeRight;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int screenWidth, View content, View shadeLeft, View shadeRight,
                         View moreColumns, View column) {
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (content != null) {
            // Any offset above 0 means some content is hidden to the left.
            shadeLeft.setVisibility(l > 0 ? VISIBLE : GONE);
            // For example, content 1000 wide in a 400 wide view at offset 500 gives 1000 > 900, so
            // the right shade shows; at offset 600 it hides.
            shadeRight.setVisibility(content.getWidth() > l + getWidth() ? VISIBLE : GONE);
        }
    }
}

/*
 * Builds one equal-width TextView per piece of the texts attribute and keeps one of them selected.
 * Selection, whether from a click, setDefaultValue or setColors, goes through select, which
 * records the index, marks the matching child selected and paints it with selectedColor while the
 * others get a transparent background. A click also reports the index to the listener.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.ui.R;

/**
 * 分段选择：各段文字来自 XML 的 texts 属性（以 | 分隔），点击一段即选中它并回调其序号
 */
public class SegmentControl extends LinearLayout implements View.OnClickListener {
    private OnSegmentControlClickListener listener;
    private int selectedColor;
    private int selectedIndex;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        // The bar is escaped because split takes a regular expression; "A|B|C" gives three
        // segments and trailing empty pieces are dropped. The attribute must be present, since
        // split on null throws.
        for (String text : texts.split("\\|")) {
            TextView segment = new TextView(context);
            segment.setText(text);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(20, 0, 20, 0);
            segment.setOnClickListener(this);
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // selectedColor is still 0 here, so the first segment is marked selected with no
        // background until setColors runs.
        select(0);
    }

    /**
     * @param textColors 各状态下的文字颜色
     * @param color      选中段的背景色，其余段为白底
     */
    public void setColors(ColorStateList textColors, int color) {
        selectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColors);
        }
        setBackgroundColor(0xFFFFFFFF);
        // Re-applies the current selection so the new colour reaches the selected segment at once.
        select(selectedIndex);
    }

    public void setmOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    public void setDefaultValue(int index) {
        select(index);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An index outside the children leaves no segment selected, though it is still stored.
            child.setSelected(i == index);
            child.setBackgroundColor(i == index ? selectedColor : 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Every child is a segment, so the child index is the segment number.
        int index = indexOfChild(v);
        select(index);
        if (listener != null) {
            listener.onSegmentControlClick(index);
        }
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}

/*
 * A vertical LinearLayout that, once inflated, appends its own toggle button and shows or hides
 * every other child each time that button is clicked. The expanded flag and the child order are
 * the state it relies on: the toggle button must stay the last child, because setExpanded skips
 * only the final index.
 */
package com.dranolio.app.libs.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 浮动菜单：底部的主按钮展开或收起其上的 FloatingActionButton
 */
public class FloatingActionsMenu extends LinearLayout {
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created after inflation so it is added after all XML children and ends up last.
        Button main = new Button(getContext());
        main.setText("分类");
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(main);
        // Starts collapsed, so every child inflated from XML is hidden at first.
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Stops one short of the end so the toggle button stays visible; with only the toggle
        // button present, the loop runs zero times.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}

/*
 * An abstract Activity base whose onCreate hands straight over to onMainCreate. It has an optional
 * fling detector that sees touches before normal dispatch; a rightward horizontal fling calls
 * onBackPressed and swallows that event. The protected view fields are declared for subclasses to
 * assign, and nothing here binds them.
 */
package com.dranolio.app.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.views.ClearEditText;

/**
 * 带标题栏的页面基类；开启手势后向右滑动关闭页面
 */
public abstract class BaseActivity extends Activity {
    protected LinearLayout layout_back;
    protected LinearLayout layout_search;
    protected ClearEditText mClearEditText;
    protected TextView topBar_title;
    private GestureDetector backGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMainCreate(savedInstanceState);
    }

    protected abstract void onMainCreate(Bundle savedInstanceState);

    /**
     * Passing false drops the detector, so dispatchTouchEvent skips it.
     */
    public void setNeedBackGesture(boolean need) {
        backGesture = !need ? null : new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when it moves more than 200 px right while staying within
                // 100 px vertically: 250 right and 40 down closes the page, 250 right and 150 down
                // does not. e1 can be null when the detector missed the down event.
                if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first; it reports handled here only for the qualifying
        // fling, so taps and scrolls still reach the views.
        if (backGesture != null && backGesture.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void showToastMessage(Context context, String msg) {
        PublicMethod.showToastMessage(context, msg);
    }
}

/*
 * The entry activity: it places MainSwipeBackFragment in mainLayout on first creation. It keeps a
 * static reference to its live instance so exitAPP can close the task from anywhere.
 */
package com.dranolio.app.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dranolio.app.ui.R;
import com.dranolio.app.ui.fragment.MainSwipeBackFragment;

/**
 * 启动页：底部三个标签；detailContainer 叠在标签页之上显示分类详情
 */
public class MainActivity extends FragmentActivity {
    private static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The most recently created instance replaces any earlier one.
        instance = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, MainSwipeBackFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older instance destroyed after a newer
        // onCreate does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 退出应用：关闭本任务中的全部页面
     */
    public static void exitAPP() {
        if (instance != null) {
            // finishAffinity finishes this activity and the ones below it in the task that share
            // its affinity.
            instance.finishAffinity();
        }
    }
}

/*
 * A FragmentActivity that fills its content area with a single DetailGridFragment and passes the
 * intent extras through as the fragment's arguments.
 */
package com.dranolio.app.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dranolio.app.ui.fragment.DetailGridFragment;

/**
 * 分类图片网格与我的收藏：Intent 的参数原样交给 DetailGridFragment
 */
public class DetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            DetailGridFragment fragment = new DetailGridFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commit();
        }
    }
}

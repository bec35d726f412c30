package com.dranolio.app;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        AppRun.pointAtStubServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void channelTabsShowTheSelectedChannelsAndTheFirstPageItsMessages() throws Exception {
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        AppRun.waitFor(() -> AppRun.texts(activity.getWindow().getDecorView()).contains("愿你春节快乐"));
        System.out.println(AppRun.texts(activity.getWindow().getDecorView()));
        System.out.println("FRAGS " + activity.getSupportFragmentManager().getFragments());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) if (f != null) System.out.println("FRAG " + f + " parent view " + (f.getView() == null ? null : f.getView().getParent()));
    }
}

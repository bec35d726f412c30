package com.dranolio.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dranolio.app.network.Config;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.MoreAppActivity;
import com.dranolio.app.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void start() throws Exception {
        AppRun.pointAtStubServer();
    }

    @Test
    public void downloadedGifIsCachedWhereTheGridsLookItUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File cached = new File(Config.PATH_SYSTEM_CACHE + "/gif/" + Utils.MD5("/red.gif") + ".gif");
        assertTrue(AppRun.waitFor(cached::exists));
    }

    @Test
    public void withoutNetworkAListSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MoreAppActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.networ_anomalies), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedResponseGivesTheNetworkToastWithItsStatus() throws Exception {
        Config.URL_API_SERVER = Config.URL_API_SERVER.replace("/emoji/", "/missing/");
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("CategoryID", "1")).setup();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.networ_anomalies) + 404;
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyCategoryGivesNoMoreData() throws Exception {
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("CategoryID", "999")).setup();
        assertTrue(AppRun.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
    }
}

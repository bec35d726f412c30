/*
 * Robolectric tests of rules the screens depend on: where downloaded GIFs are cached, the offline
 * and HTTP-error toasts, which address a saved cookie is sent to, the default GIF category and the
 * toast for an empty category. Every test starts a fresh stub server, which also resets any Config
 * address a test rewrote.
 */
package com.dranolio.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.MoreAppActivity;
import com.dranolio.app.ui.adapter.GTypeAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // The cache name is the MD5 of the picture path plus .gif, under the gif folder of the
        // system cache path, the same name the grids look up.
        File cached = new File(Config.PATH_SYSTEM_CACHE + "/gif/" + Utils.MD5("/red.gif") + ".gif");
        assertTrue(AppRun.waitFor(cached::exists));
    }

    @Test
    public void withoutNetworkAListSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is removed before setup; the toast is read without waiting, so it
        // must appear during setup itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MoreAppActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.networ_anomalies), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cookieGoesOnlyToTheAddressItWasSavedFor() throws Exception {
        // The server thread appends while the test thread reads, hence a concurrent list.
        List<String> cookies = new CopyOnWriteArrayList<>();
        String base = AppRun.answering("{}", cookies);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setCookie(context, "sid=1", base + "/emoji/index.php");
        // an address with no path has a key of its own
        PreferenceUtils.setCookie(context, "sid=2", base);
        // A trailing slash reaches the same key as the bare address.
        assertEquals("sid=2", PreferenceUtils.getCookie(base + "/", context));
        TextHttpResponseHandler ignore = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        };
        HttpUtil.postResponseData(context, new RequestParams(), base + "/emoji/index.php", ignore, false);
        // Waiting for each request before sending the next keeps the recorded cookies in request
        // order.
        assertTrue(AppRun.waitFor(() -> cookies.size() == 1));
        HttpUtil.postResponseData(context, new RequestParams(), base + "/message/index.php", ignore, false);
        assertTrue(AppRun.waitFor(() -> cookies.size() == 2));
        // The /message/ request gets no Cookie header, neither the /emoji/ cookie nor the one
        // saved for the bare address.
        assertEquals(Arrays.asList("sid=1", ""), cookies);
    }

    @Test
    public void gifCategorySelectionBeforeAnyPick() {
        GTypeAdapter adapter = new GTypeAdapter(RuntimeEnvironment.getApplication(), new ArrayList<ChannelItem>(), null);
        // Before any list is given, the selected category is null; the first updateList selects
        // the first item's ID.
        assertNull(adapter.getSelectedPosition());
        ChannelItem spring = new ChannelItem();
        spring.setID("300");
        adapter.updateList(new ArrayList<>(Arrays.asList(spring)));
        assertEquals("300", adapter.getSelectedPosition());
    }

    @Test
    public void failedResponseGivesTheNetworkToastWithItsStatus() throws Exception {
        // Rewriting the path makes the stub answer 404, and the toast must carry that status.
        Config.URL_API_SERVER = Config.URL_API_SERVER.replace("/emoji/", "/missing/");
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("CategoryID", "1")).setup();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.networ_anomalies) + 404;
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyCategoryGivesNoMoreData() throws Exception {
        Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("CategoryID", "999")).setup();
        // The text lacks the final character of the toast shown when paging past the total, so the
        // two cases are told apart.
        assertTrue(AppRun.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
    }
}

/*
 * Drives MainActivity in Robolectric against the local stub server. It checks start-up side
 * effects, the bottom tab bar and each row of the profile tab by clicking views and reading the
 * intents, toasts and texts they produce. start() gives every test a freshly built activity.
 * Activities the app would open are built by hand from the intents Robolectric records.
 */
package com.dranolio.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.modles.UserModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.MoreAppActivity;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.views.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the bottom tabs and the "my" tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Set up afresh by start() before each test; profileShowsTheStoredUser replaces it with one
     * built after the user is stored.
     */
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Must come before buildActivity, because setup already sends requests whose answers later
        // checks rely on, such as the download address on 127.0.0.1.
        AppRun.pointAtStubServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startOpensTheDatabaseAndTheCacheFolders() {
        assertNotNull(EforpApplication.dbUtils);
        assertTrue(Config.PATH_SYSTEM_CACHE.endsWith("/eforp"));
        // Both folders must exist on disk after start-up, not merely be configured.
        assertTrue(new File(Config.PATH_TEMP).isDirectory() && new File(Config.PATH_DATA).isDirectory());
    }

    @Test
    public void bottomMenuSwitchesTabAndHighlightsIt() {
        // The label is found by its text, but the click goes to its parent, which carries the
        // click listener.
        TextView my = (TextView) AppRun.find(main.findViewById(R.id.menuLayout), "我的");
        ((android.view.View) my.getParent()).performClick();
        // "我的" is the third page, index 2 of the ViewPager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        // The selected tab's text takes the titlebg color, while an unselected tab such as "图片"
        // stays black.
        assertEquals(main.getResources().getColor(R.color.titlebg), my.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.black),
                ((TextView) AppRun.find(main.findViewById(R.id.menuLayout), "图片")).getCurrentTextColor());
    }

    @Test
    public void profileShowsTheStoredUser() {
        UserModel user = new UserModel();
        user.setName("小明");
        PreferenceUtils.setUser(user);
        // Rebuilt after setUser, because the activity from start() had filled its views before the
        // user was stored.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("小明", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensOne() throws Exception {
        // The click only records an intent, which Robolectric does not start, so MoreAppActivity
        // is built from it below.
        main.findViewById(R.id.tableRow2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup().get();
        // The list fills asynchronously from the server answer, so the test polls instead of
        // asserting at once.
        assertTrue(AppRun.waitFor(() -> AppRun.find(more.getWindow().getDecorView(), "每日祝福") != null));
        ((android.view.View) AppRun.find(more.getWindow().getDecorView(), "每日祝福").getParent()).performClick();
        // StubServer prefixes each app's Url with its own base address, so only the end of the
        // path is compared.
        assertTrue(shadowOf(more).getNextStartedActivity().getData().toString().endsWith("/app/daily"));
        // a refresh that finds no apps any more empties the list
        Config.URL_API_MOREAPP = AppRun.answering("{\"Result\":1,\"Datas\":[]}", new ArrayList<String>());
        ((PullDownView) more.findViewById(R.id.moreapp_listview)).autoRefresh();
        // The refresh answer has Result 1 and an empty Datas, so a successful answer with no apps
        // must remove the old row rather than keep it.
        assertTrue(AppRun.waitFor(() -> AppRun.find(more.getWindow().getDecorView(), "每日祝福") == null));
    }

    @Test
    public void shareAppSendsTheDownloadAddress() throws Exception {
        AppRun.waitFor(() -> PreferenceUtils.getDownUrl().startsWith("http://127.0.0.1"));
        main.findViewById(R.id.tableRow3).performClick();
        // Sharing goes through a chooser, so the started intent wraps the actual send intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // endsWith, because the shared text may put other words before the address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(PreferenceUtils.getDownUrl()));
    }

    @Test
    public void rateOpensTheMarketOrSaysThereIsNone() {
        main.findViewById(R.id.tableRow4).performClick();
        // Robolectric by default does not check whether any activity handles a started intent, so
        // this first click simply records the market intent.
        assertEquals("market://details?id=com.eforp.wrh.interesting", shadowOf(main).getNextStartedActivity().getDataString());
        // With checkActivities(true), startActivity throws when nothing resolves the intent, and
        // no market is installed here. The second click therefore takes the no-market branch and
        // shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.tableRow4).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitClosesTheApp() {
        // isFinishing is true as soon as finish() has been called, without waiting for the
        // activity to be destroyed.
        main.findViewById(R.id.tableRow7).performClick();
        assertTrue(main.isFinishing());
    }
}

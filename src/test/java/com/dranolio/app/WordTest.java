/*
 * Exercises the message section against StubServer's message data: the channel tabs on
 * MainActivity's second page, the channel editor, message lists, copying, sharing, searching and
 * paging. start() empties the stored ChannelItem table and sets WordFragment.parentID to "-6"
 * before building the activity. Each test therefore begins from the channels the server returns
 * for that parent, and start() waits until those tabs are loaded. Activities the app would start
 * are built by hand from recorded intents. Their results are fed back through onActivityResult or
 * receiveResult.
 */
package com.dranolio.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.ChannelActivity;
import com.dranolio.app.ui.activitys.HomeDetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.MessageActivity;
import com.dranolio.app.ui.activitys.SearchActivity;
import com.dranolio.app.ui.fragment.WordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    MainActivity main;

    @Before
    public void start() throws Exception {
        AppRun.pointAtStubServer();
        // Without saved channels, the tabs must come from the server's channel list rather than
        // from a selection kept in the database.
        EforpApplication.dbUtils.delete(ChannelItem.class);
        // parentID is static, so it is set before the activity creates the fragment. The editor
        // test later reads the same "-6" back from the intent.
        WordFragment.parentID = "-6";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // Waits for "国庆", the last of the five expected tabs, so every test starts with the
        // channel list loaded.
        AppRun.waitFor(() -> tabs().contains("国庆"));
    }

    /**
     * As the exact-match assertions show, each text comes out followed by a newline, tabs in their
     * on-screen order.
     */
    String tabs() {
        return AppRun.texts(main.findViewById(R.id.mRadioGroup_content));
    }

    /**
     * Reads the texts of the whole window, for checks where the awaited text may be in any view of
     * an activity.
     */
    static String shown(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void channelTabsShowTheSelectedChannelsAndTheFirstPageItsMessages() throws Exception {
        // Five tabs in server order; the editor test later expects a new tab after "国庆".
        assertEquals("春节\n元宵\n端午\n中秋\n国庆\n", tabs());
        // The first channel's messages arrive asynchronously after the tabs, hence the wait.
        assertTrue(AppRun.waitFor(() -> shown(main).contains("愿你春节快乐")));
    }

    @Test
    public void floatingMenuSwitchesTheSection() throws Exception {
        main.findViewById(R.id.action_b).performClick();
        // equals rather than contains, because the new section's tabs replace the old ones
        // entirely.
        assertTrue(AppRun.waitFor(() -> tabs().equals("朋友生日\n长辈生日\n")));
        // lets the ads of the section's old pages fail after those pages are gone
        AppRun.waitFor(15, () -> false);
        // Only after that pause is the first new channel expected to show its own messages.
        assertTrue(AppRun.waitFor(() -> shown(main).contains("愿你朋友生日快乐")));
    }

    @Test
    public void channelEditorAddsAChannelToTheTabs() throws Exception {
        main.findViewById(R.id.button_more_columns).performClick();
        // The editor is started for a result, so its intent is read from the for-result record.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Matches the "-6" set in start(), so the editor lists the same parent's channels.
        assertEquals("-6", intent.getStringExtra("parentID"));
        ActivityController<ChannelActivity> editor = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        ViewGroup others = (ViewGroup) editor.get().findViewById(R.id.otherLayout);
        // Only one channel, 圣诞, is left outside the selected tabs.
        assertEquals("圣诞\n", AppRun.texts(others));
        others.getChildAt(0).performClick();
        editor.get().findViewById(R.id.layout_back).performClick();
        // Back reports result code 10, the code passed to the fragment below.
        assertEquals(10, shadowOf(editor.get()).getResultCode());
        // Relies on the WordFragment being third in the fragment manager's list.
        WordFragment word = (WordFragment) main.getSupportFragmentManager().getFragments().get(2);
        // Activities built separately pass no results to each other, so the result is delivered by
        // hand with request code 1 and result code 10.
        word.onActivityResult(1, 10, null);
        // The added channel must appear as the last tab.
        assertTrue(tabs().endsWith("国庆\n圣诞\n"));
    }

    @Test
    public void channelWithSubCategoriesOpensTheirMessages() throws Exception {
        // Relies on the tab views having ids by position: id 1 is the second tab, 元宵, whose
        // sub-categories appear next.
        main.findViewById(R.id.mRadioGroup_content).findViewById(1).performClick();
        assertTrue(AppRun.waitFor(() -> shown(main).contains("元宵经典")));
        View row = AppRun.find(main.getWindow().getDecorView(), "元宵经典");
        ((View) row.getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The chosen sub-category travels as the Serializable "model" extra.
        assertEquals("元宵经典", ((ChannelItem) intent.getSerializableExtra("model")).getName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertTrue(AppRun.waitFor(() -> shown(messages).contains("愿你元宵快乐")));
        // The title bar shows 返回 and then the sub-category's name, before any message text.
        assertTrue(shown(messages).startsWith("返回\n元宵经典\n"));
    }

    @Test
    public void messageCopiesAndShares() throws Exception {
        // findViewById returns the first match, so the first loaded message is the one copied and
        // shared.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.expand_text_view) != null));
        TextView text = (TextView) main.findViewById(R.id.expand_text_view);
        String message = text.getText().toString();
        View row = (View) text.getParent();
        row.findViewById(R.id.jokeSupportBtn).performClick();
        // The copy button confirms with a toast; the clipboard check below shows what was copied.
        assertEquals("已经复制到剪贴板上", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the row's text.
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.jokeShareLayout).performClick();
        // Shared through a chooser, so the send intent is unwrapped from EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchFindsMessagesByKeywordAndAsksForOne() throws Exception {
        main.findViewById(R.id.layout_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.layout_search).performClick();
        // An empty keyword is refused with a toast.
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.mClearEditText)).setText("整蛊");
        search.findViewById(R.id.layout_search).performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.swipe_target);
        // Five matches all fit on the first page, since StubServer pages hold ten.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 5));
        assertTrue(shown(search).contains("愿你整蛊快乐"));
    }

    @Test
    public void loadMoreWithoutNetworkAsksForTheSamePageOnceBack() throws Exception {
        ChannelItem spring = new ChannelItem();
        spring.setID("201");
        spring.setName("春节");
        // A channel with ID 201 named 春节 is passed as the "model" extra, as a tap on the channel
        // list would do.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("model", spring)).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.swipe_target);
        // Ten items fill the first page exactly.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10));
        // The offline load-more must not advance the page number. If it did, the online call would
        // ask for page 3, which is empty, and the count would stay at 10.
        AppRun.online(false);
        messages.onLoadMore();
        AppRun.online(true);
        messages.onLoadMore();
        // 14 is the 10 items of page 1 plus the 4 left on page 2.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 14));

        // Search results page the same way, so the same offline-then-online sequence is repeated
        // for them.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.mClearEditText)).setText("春节");
        search.findViewById(R.id.layout_search).performClick();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.swipe_target);
        assertTrue(AppRun.waitFor(() -> found.getAdapter().getItemCount() == 10));
        AppRun.online(false);
        search.onLoadMore();
        AppRun.online(true);
        search.onLoadMore();
        // Again 10 from page 1 plus 4 from page 2 of the 春节 matches.
        assertTrue(AppRun.waitFor(() -> found.getAdapter().getItemCount() == 14));
    }

    @Test
    public void channelEditorLeavingNothingSelectedWithoutNetworkClearsTheTabs() throws Exception {
        // A separate HomeDetailActivity with its own tabs; the MainActivity from start() is
        // checked at the end as well.
        HomeDetailActivity activity = Robolectric.buildActivity(HomeDetailActivity.class).setup().get();
        View tabs = activity.findViewById(R.id.mRadioGroup_content);
        assertTrue(AppRun.waitFor(() -> !AppRun.texts(tabs).isEmpty()));
        activity.findViewById(R.id.button_more_columns).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The saved channels are removed and the network cut before the result arrives. Rebuilding
        // then finds neither a stored nor a downloaded channel list.
        EforpApplication.dbUtils.delete(ChannelItem.class);
        AppRun.online(false);
        // Delivers the editor's result straight to the activity with the CHANNELRESULT code.
        shadowOf(activity).receiveResult(editor, HomeDetailActivity.CHANNELRESULT, null);
        assertEquals("", AppRun.texts(tabs));
        // The pager must end with 0 pages, matching the empty tab strip.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount());
        WordFragment word = (WordFragment) main.getSupportFragmentManager().getFragments().get(2);
        // The same empty outcome is expected from the WordFragment given result code 10.
        word.onActivityResult(1, 10, null);
        assertEquals("", tabs());
    }

    @Test
    public void homeDetailActivityShowsTheSectionsTabs() throws Exception {
        HomeDetailActivity activity = Robolectric.buildActivity(HomeDetailActivity.class).setup().get();
        activity.findViewById(R.id.action_d).performClick();
        // action_d switches to the section whose tabs are 段子 and 冷笑话, replacing the previous set.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(activity.findViewById(R.id.mRadioGroup_content)).equals("段子\n冷笑话\n")));
    }
}

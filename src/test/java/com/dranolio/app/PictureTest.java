/*
 * Robolectric tests that run MainActivity and DetailActivity against the stub server and check the
 * picture screens end to end: home grids, category lists and paging, favourites, sharing, search
 * and the festival GIF list. Each test starts a fresh stub server, which also restores any Config
 * address a test changed, then waits for the first home grid item to carry an ID. Waits go through
 * AppRun.waitFor, which advances the main looper; where its result is not asserted, a timeout
 * surfaces as a failure in the next assertion or a null dereference.
 */
package com.dranolio.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.fragment.DetailFragment;
import com.dranolio.app.views.PullDownView;
import com.dranolio.app.views.SegmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    MainActivity main;

    @Before
    public void start() throws Exception {
        AppRun.pointAtStubServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.waitFor(() -> ((KnowledgeModel) grid(R.id.otherGridView).getAdapter().getItem(0)).getID() != null);
    }

    /**
     * Looks a grid up in the main activity; the static grid(Intent) below is a separate overload
     * that launches DetailActivity.
     */
    GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    /**
     * Clicks a home category entry, waits for a DetailFragment in detailContainer, then for its
     * RecyclerView to hold at least one item. If the fragment never appears, the lookup returns
     * null and getView throws.
     */
    DetailFragment openCategory(int menu) throws Exception {
        main.findViewById(menu).performClick();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.detailContainer) != null);
        DetailFragment fragment = (DetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.detailContainer);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return fragment;
    }

    @Test
    public void homeFeedFillsItsThreeGridsFromTheServer() {
        assertEquals("金馆长1", ((KnowledgeModel) grid(R.id.otherGridView).getAdapter().getItem(0)).getTitle());
        assertEquals("金馆长1", ((KnowledgeModel) grid(R.id.otherGridView2).getAdapter().getItem(0)).getTitle());
        assertEquals("开心1", ((KnowledgeModel) grid(R.id.otherGridView3).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void homeCategoryEntriesOpenTheGridActivityOrTheSectionList() throws Exception {
        // This entry starts a separate DetailActivity with CategoryID 2, while menu_kagx below
        // opens a fragment inside MainActivity.
        main.findViewById(R.id.menu_bqb).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("CategoryID"));
        DetailFragment fragment = openCategory(R.id.menu_kagx);
        assertEquals("可爱搞笑", ((TextView) fragment.getView().findViewById(R.id.topBar_title)).getText().toString());
    }

    @Test
    public void sectionListLoadsTheNextPageAndBackLeavesIt() throws Exception {
        DetailFragment fragment = openCategory(R.id.menu_kagx);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
        assertEquals("萌宠", ((TextView) list.getChildAt(0).findViewById(R.id.sectionTxt)).getText().toString());
        // Calls the load-more callback directly instead of scrolling, so paging is tested without
        // a gesture.
        fragment.onLoadMore();
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 13));
        // the first page's ad row goes once the ad fails to load, from the list the adapter shows
        assertTrue(AppRun.waitFor(30, () -> list.getAdapter().getItemCount() == 12));
        // findViewByPosition goes by adapter position, so this reads the second row after the ad
        // row is gone.
        assertEquals("卖萌", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.sectionTxt)).getText().toString());
        fragment.getView().findViewById(R.id.layout_back).performClick();
        // Back must remove the fragment from detailContainer rather than finish MainActivity.
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.detailContainer) == null));
    }

    @Test
    public void sectionHeaderOpensThatSectionsGrid() throws Exception {
        DetailFragment fragment = openCategory(R.id.menu_ltwh);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
        // The section header starts the grid activity for that section, carrying its ID and name
        // as extras.
        list.getChildAt(0).findViewById(R.id.sectionLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("601", intent.getStringExtra("CategoryID"));
        assertEquals("早安", intent.getStringExtra("CategoryName"));
    }

    /**
     * Launches DetailActivity with the intent and waits, without asserting, for its list to fill.
     */
    static DetailActivity grid(Intent intent) throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppRun.waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static RecyclerView list(DetailActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void categoryGridPagesUntilTotal() throws Exception {
        DetailActivity activity = grid(new Intent().putExtra("CategoryID", "1").putExtra("CategoryName", "金馆长"));
        assertEquals("金馆长", ((TextView) activity.findViewById(R.id.topBar_title)).getText().toString());
        assertEquals(10, list(activity).getAdapter().getItemCount());
        // The activity's first fragment is the one that implements the load-more callback.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        ((com.aspsine.swipetoloadlayout.OnLoadMoreListener) fragment).onLoadMore();
        // The first page holds 10 and the second adds 4, so 14 is the total; a further load must
        // not grow the list but show the no-more toast.
        assertTrue(AppRun.waitFor(() -> list(activity).getAdapter().getItemCount() == 14));
        ((com.aspsine.swipetoloadlayout.OnLoadMoreListener) fragment).onLoadMore();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.layout_back).performClick();
        // Back in a standalone DetailActivity finishes it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectThenUncollectFromFavourites() throws Exception {
        // Collects the first two home pictures through their dialogs; the button text flips once
        // the collect is saved.
        for (int i = 0; i < 2; i++) {
            grid(R.id.otherGridView).getChildAt(i).performClick();
            TextView collect = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.collectBtn);
            assertEquals("表情收藏", collect.getText().toString());
            collect.performClick();
            assertTrue(AppRun.waitFor(() -> "取消收藏".equals(collect.getText().toString())));
            assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        }
        // tableRow1 opens the favourites grid as a new DetailActivity.
        main.findViewById(R.id.tableRow1).performClick();
        DetailActivity favourites = grid(shadowOf(main).getNextStartedActivity());
        assertEquals(2, list(favourites).getAdapter().getItemCount());
        // the first cell is the ad slot; the second opens its picture
        list(favourites).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.collectBtn).performClick();
        // Pressing the button on a collected picture removes it, and the list shrinks by one.
        assertTrue(AppRun.waitFor(() -> list(favourites).getAdapter().getItemCount() == 1));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendSharesThePicture() throws Exception {
        KnowledgeModel model = (KnowledgeModel) grid(R.id.otherGridView).getAdapter().getItem(0);
        grid(R.id.otherGridView).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendBtn).performClick();
        // The started activity is a chooser, whose EXTRA_INTENT holds the actual share intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(model.getContentPic()));
    }

    @Test
    public void pictureTitleTapTogglesItsSelection() {
        View title = grid(R.id.otherGridView).getChildAt(0).findViewById(R.id.img_title);
        title.performClick();
        assertTrue(title.isSelected());
        // a rebuilt cell keeps it
        assertTrue(grid(R.id.otherGridView).getAdapter().getView(0, null, grid(R.id.otherGridView)).findViewById(R.id.img_title).isSelected());
        title.performClick();
        assertTrue(!title.isSelected());
    }

    @Test
    public void searchFindsPicturesByKeywordAndAsksForOne() throws Exception {
        DetailFragment fragment = openCategory(R.id.menu_kagx);
        // The section list's search button opens the search fragment in searchLayout.
        fragment.getView().findViewById(R.id.layout_search).performClick();
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.searchLayout) != null));
        View search = main.getSupportFragmentManager().findFragmentById(R.id.searchLayout).getView();
        // Searching with an empty field must show the prompt toast.
        search.findViewById(R.id.layout_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.mClearEditText)).setText("跳舞");
        search.findViewById(R.id.layout_search).performClick();
        GridView result = (GridView) search.findViewById(R.id.knowledge_gridView);
        // The keyword search returns three results from the stub server.
        assertTrue(AppRun.waitFor(() -> result.getAdapter().getCount() == 3));
        assertEquals("跳舞1", ((KnowledgeModel) result.getAdapter().getItem(0)).getTitle());
    }

    /** Drags upwards across the middle of the view. */
    static void pullUp(View view) {
        // Events share one down time and advance by 10 ms; they go through dispatchTouchEvent so
        // the container's intercept logic sees them.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        // The release is at the same point as the last move, 100 px above the press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    @Test
    public void searchPullWithoutNetworkAsksForTheSamePageOnceBackAndALateFailureStillSaysSo() throws Exception {
        DetailFragment fragment = openCategory(R.id.menu_kagx);
        fragment.getView().findViewById(R.id.layout_search).performClick();
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.searchLayout) != null));
        Fragment searchFragment = main.getSupportFragmentManager().findFragmentById(R.id.searchLayout);
        View search = searchFragment.getView();
        ((TextView) search.findViewById(R.id.mClearEditText)).setText("金馆长");
        search.findViewById(R.id.layout_search).performClick();
        GridView result = (GridView) search.findViewById(R.id.knowledge_gridView);
        assertTrue(AppRun.waitFor(() -> result.getAdapter().getCount() == 10));
        // The offline pull must not advance the page, so the online pull that follows loads page
        // two and the grid reaches 14.
        AppRun.online(false);
        pullUp(search.findViewById(R.id.mPullDownView));
        AppRun.online(true);
        pullUp(search.findViewById(R.id.mPullDownView));
        assertTrue(AppRun.waitFor(() -> result.getAdapter().getCount() == 14));
        // the search closes before its failed reply comes
        Config.URL_API_SERVER = Config.URL_API_SERVER.replace("/emoji/", "/missing/");
        search.findViewById(R.id.layout_search).performClick();
        search.findViewById(R.id.layout_back).performClick();
        // Runs the back transaction now, so the 404 reply arrives after the search screen is gone
        // and its toast must still appear.
        main.getSupportFragmentManager().executePendingTransactions();
        // The toast is the network-error string with the HTTP status appended.
        String expected = main.getString(R.string.networ_anomalies) + 404;
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void festivalSegmentShowsGifsThatShare() throws Exception {
        DetailFragment fragment = openCategory(R.id.menu_zfzy);
        SegmentControl segment = (SegmentControl) fragment.getView().findViewById(R.id.segment_control);
        // This category shows the segment bar; segment 1 opens the festival GIF fragment.
        assertEquals(View.VISIBLE, segment.getVisibility());
        segment.getChildAt(1).performClick();
        assertTrue(AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.festivalLayout) != null));
        View gif = main.getSupportFragmentManager().findFragmentById(R.id.festivalLayout).getView();
        ListView types = (ListView) gif.findViewById(R.id.gtype_list);
        // The GIF list sits inside a PullDownView; its adapter wraps the items with header rows,
        // so its count includes them.
        ListView gifs = ((PullDownView) gif.findViewById(R.id.homedetail_listview)).getListView();
        assertTrue(AppRun.waitFor(() -> gifs.getAdapter().getCount() > 10));
        // The first type row's texts are joined on one line, giving the type name and its count.
        assertEquals("春节 (12)", AppRun.texts(types.getChildAt(0)).replace("\n", " ").trim());
        View row = gifs.getChildAt(1);
        row.performClick();
        // The send button on the row shares with a fixed subject through a chooser.
        row.findViewById(R.id.leftsend).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("送祝福，送快乐", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // a second page that finds no network is asked for again once it is back
        PullDownView.OnPullDownListener pager = (PullDownView.OnPullDownListener) main.getSupportFragmentManager().findFragmentById(R.id.festivalLayout);
        // The wrapped adapter counts GIF items only, without the header.
        ListAdapter items = ((HeaderViewListAdapter) gifs.getAdapter()).getWrappedAdapter();
        AppRun.online(false);
        pager.onMore();
        AppRun.online(true);
        pager.onMore();
        // The second onMore loads the page the offline call could not, bringing the wrapped count
        // to 12.
        assertTrue(AppRun.waitFor(() -> items.getCount() == 12));
        gif.findViewById(R.id.layout_back).performClick();
        // Leaving the festival screen deselects segment 1.
        assertTrue(AppRun.waitFor(() -> !segment.getChildAt(1).isSelected()));
    }
}

package com.dranolio.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dranolio.app.modles.CategoryKnowledgeModel;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.adapter.RecyclerViewAdapter;
import com.dranolio.app.ui.fragment.DetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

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
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        fragment.onLoadMore();
        AppRun.waitFor(() -> false);
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        AppRun.waitFor(() -> false);
        System.out.println(AppRun.texts(list));
        fragment.getView().findViewById(R.id.layout_back).performClick();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.detailContainer) == null);
    }
}

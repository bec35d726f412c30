/*
 * Builds a three-tab screen: a ViewPager holding three fragments and a row of menu items that
 * select pages. Clicking an item only changes the pager page; the adapter's extra page-change
 * listener then restyles every menu item and sets each fragment's user-visible hint, true for the
 * selected one and false for the rest. Swipe-back is disabled for this screen, and activity
 * results are forwarded to the current page's fragment.
 */
package com.dranolio.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.MainPagerAdapter;
import com.dranolio.app.views.BadgeView;

import java.util.ArrayList;

public class MainSwipeBackFragment extends BaseSwipeBackFragment {
    public static BadgeView badgeView[] = new BadgeView[4];
    private LinearLayout menuLayout;
    public View menuViews[];
    /**
     * These sized arrays are replaced in the constructor; index i of titles, icons, menuViews and
     * fragmentsList all describe the same tab.
     */
    public int[] menu_select_image = new int[3];
    public int[] menu_normal_image = new int[3];
    public String[] menuTitles = new String[3];
    public ViewPager mViewPager;
    public ArrayList<Fragment> fragmentsList;

    public static MainSwipeBackFragment newInstance() {
        Bundle args = new Bundle();
        MainSwipeBackFragment fragment = new MainSwipeBackFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public MainSwipeBackFragment() {
        // The order here must match the order of fragments added in InitViewPager, because
        // onExtraPageSelected uses one index for both the menu and the fragment.
        menuTitles = new String[]{"图片","文字","我的"};
        menuViews = new View[menuTitles.length];
        menu_normal_image = new int[]{R.mipmap.menu_home_n,
                R.mipmap.menu_knowledge_n,
                R.mipmap.menu_mycenter_n};
        menu_select_image = new int[]{R.mipmap.menu_home_y,
                R.mipmap.menu_knowledge_y,
                R.mipmap.menu_mycenter_y};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // This screen cannot be swiped away; attachToSwipeBack still wraps the view it returns.
        setSwipeBackEnable(false);
        createMenu(view);
        InitViewPager(view);
        return attachToSwipeBack(view);
    }


    private void createMenu(View containerView) {
        menuLayout = (LinearLayout) containerView.findViewById(R.id.menuLayout);
        int index = 0;
        for (String title : menuTitles) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_menu_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
            icon.setTag("image" + index);
            // Tab 0 starts selected with the selected icon and titlebg colour, and the other tabs
            // start normal and black; this has to match the initial visibility hints set in
            // InitViewPager.
            icon.setImageResource(index == 0 ? menu_select_image[index] : menu_normal_image[index]);
            TextView titleView = (TextView) view.findViewById(R.id.menu_title);
            titleView.setText(title);
            titleView.setTag("title" + index);
            if (index == 0)
                titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.titlebg));
            else
                titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            // Weight 1 on every item makes the three items share the row's width equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1));
            menuLayout.addView(view);
            menuViews[index] = view;
            menuViews[index].setOnClickListener(new MenuItemOnClickListener(
                    index));
            index++;
        }
    }

    private void InitViewPager(View containerView) {
        mViewPager = (ViewPager) containerView.findViewById(R.id.mViewPager);
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new HomeFragment());
        fragmentsList.add(new WordFragment());
        fragmentsList.add(new MyCenterFragment());

        MainPagerAdapter adapter = new MainPagerAdapter(getActivity()
                .getSupportFragmentManager(), mViewPager, fragmentsList);
        // The listener only runs on a page change, so the first page's hint is set by hand to
        // match the menu's initial selection.
        fragmentsList.get(0).setUserVisibleHint(true);
        fragmentsList.get(1).setUserVisibleHint(false);
        fragmentsList.get(2).setUserVisibleHint(false);
        adapter.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                // Loops over menuViews.length (3) and uses the same j for fragmentsList, so both
                // lists must have the same length.
                for (int j = 0; j < menuViews.length; j++) {
                    if (i != j) {
                        View menuView = menuViews[j];
                        ((ImageView) menuView.findViewById(R.id.menu_icon))
                                .setImageResource(menu_normal_image[j]);
                        ((TextView) menuView.findViewById(R.id.menu_title))
                                .setTextColor(getResources().getColor(R.color.black));
                        fragmentsList.get(j).setUserVisibleHint(false);
                    } else {
                        fragmentsList.get(j).setUserVisibleHint(true);
                        View menuView = menuViews[i];
                        ((ImageView) menuView.findViewById(R.id.menu_icon))
                                .setImageResource(menu_select_image[j]);
                        ((TextView) menuView.findViewById(R.id.menu_title))
                                .setTextColor(getResources().getColor(R.color.titlebg));
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whichever page fragment is currently shown.
        fragmentsList.get(mViewPager.getCurrentItem())
                .onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as handled to any caller that uses this method.
        return true;
    }


    public class MenuItemOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MenuItemOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only changes the page; menu styling and visibility hints are updated in
            // onExtraPageSelected.
            mViewPager.setCurrentItem(index);
        }

    }

    /**
     * 碎片使用
     *
     * @param replaceFragment
     */
    private void replaceContainer(Fragment replaceFragment, int layout) {
        // Replaces the contents of container layout with the given fragment, using the same
        // push-right animations for entering, exiting and popping; addToBackStack(null) lets
        // popBackStack undo the replacement.
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.push_right_in,
                R.anim.push_right_out,
                R.anim.push_right_in, R.anim.push_right_out);
        fragmentTransaction.replace(layout, replaceFragment)
                .show(replaceFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


}

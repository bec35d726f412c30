/*
 * Collects fragment adds and removes into one transaction, created on first use and committed by
 * the pager in finishUpdate. This follows ViewPager's update cycle: instantiateItem and
 * destroyItem calls, then finishUpdate. Each page is identified by its fragment object, and
 * isViewFromObject matches a page view to that fragment's root view.
 */
package com.dranolio.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把一组 Fragment 放进 ViewPager：构造时即成为该 ViewPager 的适配器和翻页监听，
 * 翻页时回调 onExtraPageSelected。所有页面一直保留；可见状态由调用方设置。
 */
public class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    /**
     * The open transaction for the current pager update; null between updates.
     */
    private FragmentTransaction transaction;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public MainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        viewPager.setAdapter(this);
        // Keeps every page alive as an offscreen neighbour: 3 fragments give a limit of 3, so no
        // page is destroyed while paging. The floor of 1 matches ViewPager's own minimum.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        // setOnPageChangeListener replaces any listener set earlier on this pager.
        viewPager.setOnPageChangeListener(this);
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        onExtraPageChangeListener = listener;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // Skips the add for a fragment that is already attached, so it is never added twice.
        if (!fragment.isAdded()) {
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Queued only; the removal takes effect when finishUpdate commits.
        transaction().remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits synchronously so the fragment views exist before the pager calls
            // isViewFromObject; allowing state loss lets it run even after state has been saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Before a fragment's view is created, getView returns null, so no page view matches it.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageSelected(int position) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }
}

/*
 * Feeds a ViewPager with fragments described by a FragmentPagerItems list: getItem asks the item
 * at a position to create its fragment, and getPageTitle returns that item's title.
 * instantiateItem and destroyItem keep fragmentCache in step with the pages currently attached.
 * The cache holds weak references, so an entry never keeps a fragment alive.
 */
package com.calvofen.call.screen.color.phone.themes.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

import pager.FragmentPagerItem;
import pager.FragmentPagerItems;

public class PagerAdapter extends FragmentPagerAdapter {

    public final FragmentPagerItems tabs;
    /**
     * Maps a position to its live fragment; instantiateItem fills it and destroyItem clears it,
     * and a reference can still turn null once its fragment is collected.
     */
    public final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public PagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        // With this behavior only the current page's fragment reaches the resumed state; the other
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabs = pages;
        fragmentCache = new SparseArrayCompat<>(tabs.size());
    }

    public FragmentPagerItem getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem item = getTab(position);
        return item.instantiate(tabs.getContext(), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTab(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            Fragment item = (Fragment) object;
            fragmentCache.put(position, new WeakReference<>(item));
        }
        return object;
    }
}

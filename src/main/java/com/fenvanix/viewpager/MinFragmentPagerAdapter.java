/*
 * Wraps another FragmentPagerAdapter, given through setAdapter, and repeats its pages when it has
 * one to three, so getCount reports 4, 4 or 6 and getItem folds each position back onto a real
 * page. setAdapter must run before the pager asks for a count or an item, since both read the
 * wrapped adapter.
 */
package com.fenvanix.viewpager;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MinFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentPagerAdapter adapter;

    public MinFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        if (count == 1) return 4;
        else if (count == 2) return count * 2;
        else if (count == 3) return count * 2;
        else return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Fragment getItem(int position) {
        int count = adapter.getCount();
        // With three real pages, position 5 of 6 maps to item 5 % 3 = 2; a single page serves item
        // 0 at all four positions.
        if (count == 1) return adapter.getItem(0);
        else if (count == 2) return adapter.getItem(position % count);
        else if (count == 3) return adapter.getItem(position % count);
        else return adapter.getItem(position);
    }
}

/*
 * Serves pages from a raw list by position. Each element is returned as the page fragment, the
 * list size is the page count, and titles come from casting elements to BaseFragment.
 */
package com.belvivia.sitv.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvivia.sitv.base.BaseFragment;

import java.util.List;

class ResultPagerAdapter extends FragmentPagerAdapter {

    final ResultActivity activity;
    /**
     * Every element must be a Fragment that is also a BaseFragment, or getItem or getPageTitle
     * throws ClassCastException.
     */
    final List list;

    ResultPagerAdapter(ResultActivity activity, FragmentManager fm, List list) {
        super(fm);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((BaseFragment) list.get(position)).getTitle();
    }
}

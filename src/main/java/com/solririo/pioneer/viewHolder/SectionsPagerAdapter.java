/*
 * Pages through a list of fragments supplied by the caller. Until setFragments is called the count
 * is zero and every item is null.
 */
package com.solririo.pioneer.viewHolder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment
 * corresponding to one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
	
	private FragmentManager fragmentManager;

	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	private List<Fragment> fragments;
	/**
	 * A fragment still in the list keeps its page. Any other fragment returns POSITION_NONE, so
	 * calling notifyDataSetChanged after setFragments drops pages that are no longer listed.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (fragments != null) {
			if (fragments.contains(object)) {
				return POSITION_UNCHANGED;
			}
		}
        return POSITION_NONE;
    }
	
	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to size-1 return null instead of throwing.
		if (fragments != null && position < fragments.size() && position >= 0)
			return fragments.get(position);
		return null;
	}

	@Override
	public int getCount() {
		return (fragments == null) ? 0 : fragments.size();
	}

	public final void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}
	
}

/*
 * Feeds a fragment pager from an ArrayList: addFragment appends in order, and the framework's
 * getItem and getCount read that list directly, so page N is the Nth fragment added, returned as
 * the same stored instance.
 */
package com.lorvevo.yaarreddit.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public FragmentListPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public final void addFragment(Fragment fragment) {
		this.fragments.add(fragment);
	}
	
	@Override
	public final Fragment getItem(int position) {
		return this.fragments.get(position);
	}
	
	@Override
	public final int getCount() {
		return this.fragments.size();
	}
}

package com.galdario.tankev.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TankevPagerAdapter extends FragmentPagerAdapter {

	List<Fragment> fragments;

	public TankevPagerAdapter(final FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * The position indexes the list directly and must be between 0 and size - 1.
	 */
	@Override
	public Fragment getItem(final int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

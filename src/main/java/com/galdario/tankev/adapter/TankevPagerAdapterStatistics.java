/*
 * Feeds a fixed list of StatisticsFragment pages to a ViewPager and lets callers push a new date
 * range and chart type to every page at once. Because getItemPosition always answers
 * POSITION_NONE, any notifyDataSetChanged makes the pager drop and re-add its pages instead of
 * keeping them.
 */
package com.galdario.tankev.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.galdario.tankev.fragments.StatisticsFragment;

import java.util.List;

public class TankevPagerAdapterStatistics extends FragmentPagerAdapter {

	
	List<StatisticsFragment> fragments;
	
	public TankevPagerAdapterStatistics(final FragmentManager fm,
			List<StatisticsFragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		
		Log.i("Position: ", String.valueOf(position));
		return fragments.get(position);
	}
	
	/**
	 * Same lookup as getItem but typed, so callers can reach StatisticsFragment methods without a
	 * cast.
	 */
	public StatisticsFragment getItemStatistics(final int position) {
		
		Log.i("Position: ", String.valueOf(position));
		return fragments.get(position);
	}

	@Override
	public int getCount() {

		return fragments.size();
	}
	
	/**
	 * Applies the same parameters to each page in list order; a null list makes this a no-op.
	 */
	public void refreshStatistics(String dateTableFirst,String dateTableLast,int chartType) {

		if (fragments != null) {
			for (StatisticsFragment f : fragments) {
				f.refreshParamData(dateTableFirst,dateTableLast,chartType);
			}
		}
	}

	@Override
	public int getItemPosition(Object object){
	    return POSITION_NONE;
	}
}

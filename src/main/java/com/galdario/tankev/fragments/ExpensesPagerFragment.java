/*
 * Hosts the expenses section as a swipeable pager with one action-bar tab per page, keeping the
 * selected tab and the visible page in step. onActivityCreated first switches the action bar to
 * tab mode and clears any existing tabs. It then builds four pages, three expense lists by type
 * followed by the charges page, and adds the tabs in the same order, so tab index equals page
 * index. Both page and tab selection decide whether the expenses menu is shown.
 */
package com.galdario.tankev.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdario.tankev.R;
import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.adapter.TankevPagerAdapter;
import com.galdario.tankev.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ExpensesPagerFragment extends Fragment implements
			ActionBar.TabListener, ViewPager.OnPageChangeListener,
			DialogInterface.OnClickListener {

	private ActionBar actionBar;
	private ViewPager viewPager;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.fragment_expenses_view_pager,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);

		initialize();
		initializeViewPager();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		Log.d(getClass().getName(), "onCreateOptionsMenu");

		// The menu inflated here shows on the three expense pages; changeHasOptionMenu hides it on
		// the charges page.
		inflater.inflate(R.menu.expenses_menu, menu);
	}	

	/**
	 * Required by DialogInterface.OnClickListener; no dialog action is taken here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping moves the tab selection to match the page.
		actionBar.setSelectedNavigationItem(position);

		// Enables or disables the options menu if we are in the charges tab
		changeHasOptionMenu(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Selecting a tab moves the pager to the page with the same index.
		viewPager.setCurrentItem(tab.getPosition());

		// Enables or disables the options menu if we are in the charges tab
		changeHasOptionMenu(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {

	}

	private void initialize() {
		mainActivity = (MainActivity) getActivity();
		actionBar = mainActivity.getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs left by a previously shown section are removed before this section adds its own.
		actionBar.removeAllTabs();
		mainActivity.getSupportActionBar().setTitle(R.string.expenses_title);
	}

	private void initializeViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(ExpensesFragment.newInstance(Constants.EXPENSE_TYPE_MANTEINANCE));
		fragments.add(ExpensesFragment.newInstance(Constants.EXPENSE_TYPE_FIXED));
		fragments.add(ExpensesFragment.newInstance(Constants.EXPENSE_TYPE_OTHER));
		// The charges page sits at index 3, the index changeHasOptionMenu checks for.
		fragments.add(new ExpensesChargesFragment());

		// The pages are child fragments of this fragment, managed by getChildFragmentManager.
		TankevPagerAdapter tankevPagerAdapter = new TankevPagerAdapter(
				getChildFragmentManager(), fragments);

		// viewPager is assigned before any tab is added because the tab selection callbacks call
		// viewPager.setCurrentItem.
		viewPager = (ViewPager) getView().findViewById(R.id.expenses_view_pager);
		viewPager.setAdapter(tankevPagerAdapter);
		viewPager.setOnPageChangeListener(this);

		ActionBar.Tab manteinanceExpensesTab = actionBar.newTab().setText(
				R.string.manteinance_expenses_tab_title);
		ActionBar.Tab fixedExpensesTab = actionBar.newTab().setText(
				R.string.fixed_expenses_tab_title);
		ActionBar.Tab otherExpensesTab = actionBar.newTab().setText(
				R.string.other_expenses_tab_title);
		ActionBar.Tab chargesExpensesTab = actionBar.newTab().setText(
				R.string.charges_expenses_tab_title);

		manteinanceExpensesTab.setTabListener(this);
		fixedExpensesTab.setTabListener(this);
		otherExpensesTab.setTabListener(this);
		chargesExpensesTab.setTabListener(this);

		actionBar.addTab(manteinanceExpensesTab);
		actionBar.addTab(fixedExpensesTab);
		actionBar.addTab(otherExpensesTab);
		actionBar.addTab(chargesExpensesTab);

		viewPager.setCurrentItem(0);
	}
	
	private void changeHasOptionMenu(int position) {
		// Index 3 is the charges page added last in initializeViewPager; for example, tab 2 (other
		// expenses) turns the menu on and tab 3 turns it off.
		if (position == 3) {
			setHasOptionsMenu(false);
		} else {
			setHasOptionsMenu(true);
		}
	}
}

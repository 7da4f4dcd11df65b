/*
 * Supplies a ViewPager with pages taken by position from the fragment list passed in, so page
 * order and count follow that list.
 */
package com.calrator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页面的ViewPager适配器: 待处理 and 已处理, one fragment per page.
 */
public class OrderViewPageAdapter extends FragmentPagerAdapter {
	/**
	 * Stored as given; a later change of its size needs notifyDataSetChanged on this adapter.
	 */
	private List<Fragment> fragments;

	public OrderViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

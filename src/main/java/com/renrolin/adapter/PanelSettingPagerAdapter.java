package com.renrolin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PanelSettingPagerAdapter extends FragmentPagerAdapter {
	public static ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public PanelSettingPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}
}

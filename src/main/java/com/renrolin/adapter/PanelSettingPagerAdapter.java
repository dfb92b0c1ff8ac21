package com.renrolin.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The three panel-setting pages: main, settings and favourites. PanelSettingActivity reads the
 * fragment of the current page from the static list and clears it when it closes.
 */
public class PanelSettingPagerAdapter extends FragmentPagerAdapter {
	public static ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public PanelSettingPagerAdapter(FragmentManager fm) {
		super(fm);
		fragments.clear();
		for (int i = 0; i < 3; i++) {
			PanelSettingFragment fragment = new PanelSettingFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("page", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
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

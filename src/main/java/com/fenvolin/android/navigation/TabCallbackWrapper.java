package com.fenvolin.android.navigation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;

/**
 * Passes each callback to the delegate. When ft is null, a replacement obtained from
 * fragmentManager is passed instead, and its commit() is called after the delegate returns, so the
 * delegate always receives a non-null argument.
 */
class TabCallbackWrapper implements TabListener {

	private final TabListener delegate;

	private final FragmentManager fragmentManager;

	public TabCallbackWrapper(FragmentManager fragmentManager, TabListener delegate) {
		this.delegate = delegate;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.beginTransaction();
			delegate.onTabSelected(tab, ft2);
			ft2.commit();
		} else {
			delegate.onTabSelected(tab, ft);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.beginTransaction();
			delegate.onTabUnselected(tab, ft2);
			ft2.commit();
		} else {
			delegate.onTabUnselected(tab, ft);
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.beginTransaction();
			delegate.onTabReselected(tab, ft2);
			ft2.commit();
		} else {
			delegate.onTabReselected(tab, ft);
		}
	}

}

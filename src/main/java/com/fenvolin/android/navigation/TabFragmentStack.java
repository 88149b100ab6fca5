/*
 * Holds one tab's fragments, with the root at the bottom, and turns the tab's callbacks into show
 * and hide steps on a shared container. Leaving the tab pops the stack to its root, and
 * reselecting it while deeper also returns to the root.
 */
package com.fenvolin.android.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;

import com.fenvolin.android.R;

import java.util.Stack;

public class TabFragmentStack implements TabListener {

	Tab actionTab;

	Integer tabId;

	Stack<Fragment> fragmentStack = new Stack<Fragment>();

	private final TabNavigationActivity navigator;

	TabFragmentStack(TabNavigationActivity navigator) {
		this.navigator = navigator;
	}

	/**
	 * Adds the fragment under the tab id tag only the first time, recording it in fragmentOwners;
	 * later calls only show it.
	 */
	void showFragment(FragmentTransaction ft, Fragment fragment) {
		if (navigator.fragmentOwners.containsKey(fragment)) {
			ft.show(fragment);
		} else {
			navigator.fragmentOwners.put(fragment, Boolean.TRUE);
			ft.add(R.id.fragment_container, fragment, String.valueOf(tabId));
		}
		navigator.updateNavigation();
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		showFragment(ft, fragmentStack.peek());
	}

	void hideFragment(FragmentTransaction ft, Fragment fragment) {
		if (!fragment.isHidden()) {
			ft.hide(fragment);
		}
		navigator.updateNavigation();
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		hideFragment(ft, fragmentStack.peek());
		// Example: [A, B, C] hides C, pops to [A, B] and hides B, then pops to [A] and hides A.
		while (fragmentStack.size() > 1) {
			fragmentStack.pop();
			hideFragment(ft, fragmentStack.peek());
		}
		if (navigator.ignoreTabChange) {
			navigator.clearBackActions();
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		if (fragmentStack.size() > 1) {
			while (fragmentStack.size() > 1) {
				hideFragment(ft, fragmentStack.peek());
				fragmentStack.pop();
			}
			showFragment(ft, fragmentStack.peek());
		}
	}

}

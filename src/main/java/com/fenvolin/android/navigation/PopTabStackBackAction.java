/*
 * A back action that pops the top fragment of one tab's stack through the activity's popFragment,
 * and throws a RuntimeException if a different tab is selected when it runs.
 */
package com.fenvolin.android.navigation;

class PopTabStackBackAction implements TabBackAction {

	private final TabNavigationActivity navigator;

	final int tabIndex;

	public PopTabStackBackAction(TabNavigationActivity navigator, int tabIndex) {
		this.navigator = navigator;
		this.tabIndex = tabIndex;
	}

	@Override
	public void execute() {
		int currentTabIndex = navigator.getSupportActionBar().getSelectedNavigationIndex();
		if (tabIndex != currentTabIndex) {
			throw new RuntimeException(this + " but current selected tab index is " + currentTabIndex);
		}
		navigator.popFragment();
	}

	@Override
	public String toString() {
		return "PopTabStackBackAction [tabIndex=" + tabIndex + "]";
	}
	
}

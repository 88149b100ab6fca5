/*
 * Base activity for tab navigation on the action bar. Each tab gets a TabFragmentStack, and all
 * tabs share one fragment container. Navigation calls hide the old top, show the new one and
 * commit a FragmentTransaction. A separate stack of back actions decides what Back does; it is
 * cleared when the selected tab changes, except during navigateTo's own switch. Subclasses supply
 * setupTabs, which onCreate calls after the layout is set.
 */
package com.fenvolin.android.navigation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;

import com.fenvolin.android.R;
import com.fenvolin.android.activity.Splash;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public abstract class TabNavigationActivity extends AppCompatActivity {

	public static final String CLASS_NAME = TabNavigationActivity.class.getName();
	
	/**
	 * navigateTo pushes one PopTabStackBackAction for each move that does not replace the top.
	 */
	private final Stack<TabBackAction> backActions = new Stack<TabBackAction>();
	/**
	 * Stays true except while navigateTo switches tabs itself. This lets
	 * TabFragmentStack.onTabUnselected keep back actions during that switch and clear them on other
	 * tab changes.
	 */
	boolean ignoreTabChange = true;

	WeakHashMap<Fragment, Boolean> fragmentOwners = new WeakHashMap<Fragment, Boolean>();
	private final Map<Integer, TabFragmentStack> tabs = new HashMap<Integer, TabFragmentStack>();

	public void addTab(ActionBar.Tab actionTab, boolean select, Fragment firstFragment) {
		// The next index is the current count, so the first tab is 0; this value is also the
		// tabId, the tag and the key into tabs.
		Integer tabIndex = tabs.size();
		TabFragmentStack stack = new TabFragmentStack(this);
		stack.tabId = tabIndex;
		stack.actionTab = actionTab;
		stack.fragmentStack.push(firstFragment);
		actionTab.setTabListener(new TabCallbackWrapper(getSupportFragmentManager(), stack));
		actionTab.setTag(tabIndex);
		tabs.put(tabIndex, stack);
		getSupportActionBar().addTab(actionTab, select);
	}

	protected void pushBackAction(TabBackAction backAction) {
		backActions.push(backAction);
	}

	public void replaceFragment(TabFragmentStack stack, Fragment fragment) {
		navigateTo(stack, fragment, false, true);
	}

	/**
	 * Example with the stack [A]: pushFragment(B) sets forward, so A is popped and the stack
	 * becomes [B] with no back action. replaceFragment(B) keeps A, giving [A, B] and a
	 * PopTabStackBackAction. With forward and clone both false, a fragment of the same class as
	 * the top replaces it.
	 */
	public void navigateTo(TabFragmentStack stack, Fragment fragment, boolean forward, boolean clone) {
		boolean differentTabs = getCurrentTab() != stack;
		if (differentTabs) {
			clearBackActions();
		}
		boolean sameFragmentType = stack.fragmentStack.size() > 0
				&& stack.fragmentStack.peek().getClass().equals(fragment.getClass());
		boolean replace = forward || (sameFragmentType && !clone);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		stack.hideFragment(ft, stack.fragmentStack.peek());
		if (replace) {
			stack.fragmentStack.pop();
		}
		stack.fragmentStack.push(fragment);
		stack.showFragment(ft, fragment);
		ft.commit();
		if (!replace) {
			pushBackAction(new PopTabStackBackAction(this, stack.tabId));
		}
		// The tab switch happens after the commit with ignoreTabChange false, so the old tab's
		// onTabUnselected does not clear the back action just pushed. The finally block restores
		// the flag even if the call throws.
		if (differentTabs) {
			ignoreTabChange = false;
			try {
				getSupportActionBar().setSelectedNavigationItem(stack.tabId.intValue());
			} finally {
				ignoreTabChange = true;
			}
		}
		updateNavigation();
	}

	public TabFragmentStack getTab(int index) {
		return tabs.get(index);
	}

	public void pushFragment(TabFragmentStack stack, Fragment fragment) {
		navigateTo(stack, fragment, true, true);
	}

	protected abstract void setupTabs();

	public TabFragmentStack getCurrentTab() {
		int tabIndex = getSupportActionBar().getSelectedNavigationIndex();
		return tabs.get(tabIndex);
	}

	/**
	 * Does nothing at the root, so each stack keeps at least one fragment; back actions are left
	 * unchanged.
	 */
	public void popFragment() {
		TabFragmentStack stack = getCurrentTab();
		if (stack.fragmentStack.size() > 1) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			stack.hideFragment(ft, stack.fragmentStack.pop());
			stack.showFragment(ft, stack.fragmentStack.peek());
			ft.commit();
		}
	}

	public void popToRootFragment() {
		TabFragmentStack stack = getCurrentTab();
		if (stack.fragmentStack.size() > 1) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			stack.hideFragment(ft, stack.fragmentStack.pop());
			while (stack.fragmentStack.size() > 1) {
				stack.hideFragment(ft, stack.fragmentStack.peek());
				stack.fragmentStack.pop();
			}
			stack.showFragment(ft, stack.fragmentStack.peek());
			ft.commit();
		}
	}

	protected void updateNavigation() {
		// Up is offered only when the current tab holds more than its root.
		boolean up = getCurrentTab().fragmentStack.size() > 1;
		getSupportActionBar().setDisplayHomeAsUpEnabled(up);
		getSupportActionBar().setHomeButtonEnabled(up);
	}

	public void clearBackActions() {
		backActions.clear();
	}

	@Override
	public void onBackPressed() {
		if (backActions.isEmpty()) {
			super.onBackPressed();
		} else {
			TabBackAction backAction = backActions.pop();
			backAction.execute();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.tab_navigation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is not rebuilt. It finishes and restarts Splash with CLEAR_TOP and
		// NEW_TASK.
		if (savedInstanceState != null) {
			finish();
			Intent intent = new Intent(this, Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			// tab navigation mode
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			setContentView(R.layout.tab_navigation);
			setSupportProgressBarIndeterminateVisibility(false);
			setupTabs();
		}
	}

	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			TabBackAction backAction;
			int currentTabIndex;
			// Discards back actions until one targets the selected tab, and makes one for that tab
			// if they run out, so the loop always ends. Example: with Pop(1) on top of Pop(0) and
			// tab 0 selected, Pop(1) is dropped and Pop(0) runs.
			do {
				currentTabIndex = getSupportActionBar().getSelectedNavigationIndex();
				if (backActions.isEmpty()) {
					backAction = new PopTabStackBackAction(this, currentTabIndex);
				} else {
					backAction = backActions.pop();
				}
			} while (!(backAction instanceof PopTabStackBackAction) || ((PopTabStackBackAction) backAction).tabIndex != currentTabIndex);
			backAction.execute();
		}
		return super.onOptionsItemSelected(item);
	}

}

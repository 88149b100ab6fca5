/*
 * Stand-in for the Android support library's action bar: hands on to the framework ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;

@SuppressWarnings("deprecation")
public class a {
	final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	/** Shows home as up. */
	public void a(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	/** Enables the home button. */
	public void b(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	/** Sets the navigation mode; 2 is tabs. */
	public void b(int mode) {
		bar.setNavigationMode(mode);
	}

	/** The selected tab's index. */
	public int a() {
		return bar.getSelectedNavigationIndex();
	}

	/** Selects the tab at the index. */
	public void a(int index) {
		bar.setSelectedNavigationItem(index);
	}

	/** A new tab. */
	public e c() {
		return new e(bar.newTab());
	}

	/** Adds the tab, selecting it when asked. */
	public void a(e tab, boolean select) {
		bar.addTab(tab.tab, select);
	}
}

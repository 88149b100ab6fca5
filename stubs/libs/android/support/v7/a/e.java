/*
 * Stand-in for the Android support library's action bar tab: hands on to the framework's
 * ActionBar.Tab, and hands the framework's tab callbacks to an f with the transaction wrapped.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.support.v4.app.FragmentTransaction;

@SuppressWarnings("deprecation")
public class e {
	final ActionBar.Tab tab;

	e(ActionBar.Tab tab) {
		this.tab = tab;
	}

	/** text */
	public e a(CharSequence text) {
		tab.setText(text);
		return this;
	}

	/** tag */
	public e a(Object tag) {
		tab.setTag(tag);
		return this;
	}

	/** listener */
	public e a(final f listener) {
		tab.setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab selected, android.app.FragmentTransaction ft) {
				listener.a(e.this, wrap(ft));
			}

			@Override
			public void onTabUnselected(ActionBar.Tab unselected, android.app.FragmentTransaction ft) {
				listener.b(e.this, wrap(ft));
			}

			@Override
			public void onTabReselected(ActionBar.Tab reselected, android.app.FragmentTransaction ft) {
				listener.c(e.this, wrap(ft));
			}
		});
		return this;
	}

	private static FragmentTransaction wrap(android.app.FragmentTransaction ft) {
		return ft == null ? null : new FragmentTransaction(ft);
	}
}

/*
 * Stand-in for the Android support library's action bar tab listener.
 */
package android.support.v7.a;

import android.support.v4.app.FragmentTransaction;

public interface f {
	/** The tab was selected. */
	void a(e tab, FragmentTransaction ft);

	/** The tab was unselected. */
	void b(e tab, FragmentTransaction ft);

	/** The tab was selected again. */
	void c(e tab, FragmentTransaction ft);
}

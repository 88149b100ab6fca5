/*
 * Stand-in for the Android support library's action bar activity: hands on to the framework
 * Activity, its fragment manager and its action bar.
 */
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.p;

public class g extends Activity {

	/** The fragment manager. */
	public p e() {
		return new p(getFragmentManager());
	}

	/** The action bar. */
	public a f() {
		return new a(getActionBar());
	}

	/** Shows or hides the indeterminate progress. */
	@SuppressWarnings("deprecation")
	public void b(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}
}

/*
 * Stand-in for the Android support library's fragment manager: hands on to the framework's.
 */
package android.support.v4.app;

public class p {
	final android.app.FragmentManager manager;

	public p(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction */
	public FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}

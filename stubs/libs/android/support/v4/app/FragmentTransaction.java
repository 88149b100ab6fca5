/*
 * Stand-in for the Android support library's FragmentTransaction: hands each call on to a framework
 * transaction, with the framework fragment that each support Fragment owns.
 */
package android.support.v4.app;

public class FragmentTransaction {
	final android.app.FragmentTransaction transaction;

	public FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** add */
	public FragmentTransaction a(int containerId, Fragment fragment) {
		transaction.add(containerId, fragment.host);
		return this;
	}

	/** add with a tag */
	public FragmentTransaction a(int containerId, Fragment fragment, String tag) {
		transaction.add(containerId, fragment.host, tag);
		return this;
	}

	/** replace */
	public FragmentTransaction b(int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment.host);
		return this;
	}

	/** addToBackStack */
	public FragmentTransaction a(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	/** hide */
	public FragmentTransaction a(Fragment fragment) {
		transaction.hide(fragment.host);
		return this;
	}

	/** show */
	public FragmentTransaction b(Fragment fragment) {
		transaction.show(fragment.host);
		return this;
	}

	/** commit */
	public int b() {
		return transaction.commit();
	}
}

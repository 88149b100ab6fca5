/*
 * Stand-in for the Android support library's Fragment, which no registry serves under the names
 * the app calls. It does not extend android.app.Fragment (whose final getHost() would clash with
 * the app's own getHost()): it owns a framework fragment, Host, that the transactions add, and Host
 * hands its lifecycle and menus on to it. Only the members the app calls are here.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

	/**
	 * The framework fragment that stands in the activity's fragment manager for its owner.
	 */
	public static class Host extends android.app.Fragment {
		Fragment owner;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			owner.h();
		}

		@Override
		public void onResume() {
			super.onResume();
			owner.i();
		}

		@Override
		public void onPause() {
			super.onPause();
			owner.j();
		}

		@Override
		public void onStop() {
			super.onStop();
			owner.k();
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			owner.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return owner.onOptionsItemSelected(item);
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			owner.onCreateContextMenu(menu, v, menuInfo);
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			return owner.b(item);
		}
	}

	final Host host = new Host();

	public Fragment() {
		host.owner = this;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public Activity getActivity() {
		return host.getActivity();
	}

	public Activity b() {
		return getActivity();
	}

	/** The fragment manager this fragment is added to. */
	public p d() {
		return new p(host.getFragmentManager());
	}

	/** Whether the fragment is hidden. */
	public boolean f() {
		return host.isHidden();
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		host.setHasOptionsMenu(hasMenu);
	}

	public void b(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	/** Registers the view for a context menu. */
	public void a(View view) {
		host.registerForContextMenu(view);
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	/** onCreate: the framework fragment has already been created, so nothing is left to do. */
	public void c(Bundle savedInstanceState) {
	}

	/** onStart */
	public void h() {
	}

	/** onResume */
	public void i() {
	}

	/** onPause */
	public void j() {
	}

	/** onStop */
	public void k() {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	/** An options item chosen, for fragments that do not override onOptionsItemSelected. */
	public boolean a(MenuItem item) {
		return false;
	}

	/** A context menu item chosen. */
	public boolean b(MenuItem item) {
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}
}

package com.fenvolin.android.navigation;

import android.support.v4.app.p;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.a.e;
import android.support.v7.a.f;

/**
 * Passes each callback to the delegate. When ft is null, a replacement obtained from
 * fragmentManager is passed instead, and its b() is called after the delegate returns, so the
 * delegate always receives a non-null argument.
 */
class TabCallbackWrapper implements f {

	private final f delegate;

	private final p fragmentManager;

	public TabCallbackWrapper(p fragmentManager, f delegate) {
		this.delegate = delegate;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void a(e tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.a();
			delegate.a(tab, ft2);
			ft2.b();
		} else {
			delegate.a(tab, ft);
		}
	}

	@Override
	public void b(e tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.a();
			delegate.b(tab, ft2);
			ft2.b();
		} else {
			delegate.b(tab, ft);
		}
	}

	@Override
	public void c(e tab, FragmentTransaction ft) {
		if (ft == null) {
			FragmentTransaction ft2 = fragmentManager.a();
			delegate.c(tab, ft2);
			ft2.b();
		} else {
			delegate.c(tab, ft);
		}
	}

}

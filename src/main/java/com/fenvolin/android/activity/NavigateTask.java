/*
 * Runs Splash.navigateNext on the UI thread when StartupThread posts it.
 */
package com.fenvolin.android.activity;

class NavigateTask implements Runnable {
	final Splash activity;

	NavigateTask(Splash activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.navigateNext();
	}
}

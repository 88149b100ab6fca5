/*
 * Target of ChallengeFragment's navigateRunnable field; runs openNextScreen on whichever looper it
 * is posted to.
 */
package com.fenvolin.android.screens;

class ChallengeNavigateRunnable implements Runnable {
	ChallengeNavigateRunnable(ChallengeFragment fragment) {
		this.fragment = fragment;
	}

	final ChallengeFragment fragment;
	
	@Override
	public void run() {
		this.fragment.openNextScreen();
	}
}

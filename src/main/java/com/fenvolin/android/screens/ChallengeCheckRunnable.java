/*
 * Target of ChallengeFragment's checkRunnable field; runs checkChallenge on whichever looper it is
 * posted to.
 */
package com.fenvolin.android.screens;

class ChallengeCheckRunnable implements Runnable {
	ChallengeCheckRunnable(ChallengeFragment fragment) {
		this.fragment = fragment;
	}

	final ChallengeFragment fragment;
	
	@Override
	public void run() {
		this.fragment.checkChallenge();
	}
}

/*
 * Sixty-second timer for ResponseFragment that posts timeoutTask once its sleep ends, whether by
 * time or by interrupt, but only while it is still the fragment's current timer.
 */
package com.fenvolin.android.screens;

class TimeoutThread extends Thread {

	final ResponseFragment fragment;
	
	TimeoutThread(final ResponseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(60000);
		} catch (final InterruptedException ex) {
			if (ex.getMessage() != null) {
				ex.getMessage();
			}
		}

		// Reads the volatile field that onPause clears, so an interrupted or replaced timer posts
		// nothing.
		if (fragment.timeoutThread == this) {
			fragment.handler.post(fragment.timeoutTask);
		}
	}
}

/*
 * Adds a one-second pause, off the UI thread, between the fourth PIN digit and submission.
 */
package com.fenvolin.android.screens;

class PinDelayThread extends Thread {

	final PinTextWatcher owner;
	
	PinDelayThread(final PinTextWatcher owner) {
		this.owner = owner;
	}

	/**
	 * @brief Run Thread
	 * 
	 * The delay thread.  Sleeps for a short time, then submits
	 * the PIN on the UI thread.
	 */

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (final InterruptedException ex) {
			if (ex.getMessage() != null) {
				ex.getMessage();
			}
		}

		// Posts submitTask to the handler's thread; submitPin itself does nothing if the fragment
		// was paused in the meantime.
		owner.fragment.handler.post(owner.fragment.submitTask);
	}
}

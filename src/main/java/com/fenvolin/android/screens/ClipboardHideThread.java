/*
 * Sleeps three seconds off the UI thread, then posts the fragment's hideHintTask to hide the copy
 * hint; an interrupt only ends the wait early.
 */
package com.fenvolin.android.screens;

class ClipboardHideThread extends Thread {

	final ResponseFragment fragment;
	
	ClipboardHideThread(final ResponseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (final InterruptedException ex) {
			if (ex.getMessage() != null) {
				ex.getMessage();
			}
		}

		fragment.handler.post(fragment.hideHintTask);
	}
}

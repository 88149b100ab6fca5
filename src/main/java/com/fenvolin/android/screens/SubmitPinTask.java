/*
 * Posted by PinDelayThread so that submitPin, which touches views, runs on the handler's thread.
 */
package com.fenvolin.android.screens;

class SubmitPinTask implements Runnable {

	final PinInputFragment fragment;
	
	SubmitPinTask(final PinInputFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.submitPin();
	}
}

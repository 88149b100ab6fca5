/*
 * Runnable that SmsActivateThread posts to the fragment's handler, running showSmsResult on that
 * thread.
 */
package com.fenvolin.android.screens;

class SmsActivateResultRunnable implements Runnable {
	SmsActivateResultRunnable(SmsActivateFragment fragment) {
		this.fragment = fragment;
	}

	final SmsActivateFragment fragment;
	
	@Override
	public void run() {
		this.fragment.showSmsResult();
	}
}

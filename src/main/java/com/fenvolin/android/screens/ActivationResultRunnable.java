/*
 * Runnable that ActivateThread posts to the fragment's handler, running showActivationResult on
 * that thread.
 */
package com.fenvolin.android.screens;

class ActivationResultRunnable implements Runnable {
	ActivationResultRunnable(ActivateFragment fragment) {
		this.fragment = fragment;
	}

	final ActivateFragment fragment;
	
	@Override
	public void run() {
		this.fragment.showActivationResult();
	}
}

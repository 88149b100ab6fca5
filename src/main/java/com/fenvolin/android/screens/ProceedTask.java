/*
 * Posted by ActivationThread so that proceed runs on the handler's thread rather than on the
 * worker.
 */
package com.fenvolin.android.screens;

class ProceedTask implements Runnable {

	final ActivationFragment fragment;
	
	ProceedTask(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.proceed();
	}
}

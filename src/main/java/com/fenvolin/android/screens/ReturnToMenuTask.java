/*
 * Posted by TimeoutThread; runs exitToMenu on the handler's thread.
 */
package com.fenvolin.android.screens;

class ReturnToMenuTask implements Runnable {

	final ResponseFragment fragment;
	
	ReturnToMenuTask(final ResponseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.exitToMenu();
		
	}
}

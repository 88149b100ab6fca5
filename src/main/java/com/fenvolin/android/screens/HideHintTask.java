/*
 * Runs on the handler's thread and asks ResponseFragment to hide its clipboard hint.
 */
package com.fenvolin.android.screens;

class HideHintTask implements Runnable {

	final ResponseFragment fragment;
	
	HideHintTask(final ResponseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.hideClipboardHint();
	}
	
}

/*
 * Posted by StartupThread so the progress bar shows Splash's progress value, set on the UI thread.
 */
package com.fenvolin.android.activity;

class ProgressUpdater implements Runnable {
	final StartupThread thread;
	
	ProgressUpdater(StartupThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.progressBar.setProgress(thread.activity.progress);
	}
}

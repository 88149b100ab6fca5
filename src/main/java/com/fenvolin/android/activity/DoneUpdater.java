/*
 * Posted to the UI thread by StartupThread to append " done" to Splash's first message line once
 * progress passes 80.
 */
package com.fenvolin.android.activity;

import android.widget.TextView;

import com.fenvolin.android.R;

class DoneUpdater implements Runnable {
	final StartupThread thread;
	
	DoneUpdater(StartupThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		TextView tView = (TextView) thread.activity.findViewById(R.id.textview_message1);
		tView.setText(tView.getText() + " done");
	}
}

/*
 * Dialog button handler that finishes Splash, used when the startup check has failed.
 */
package com.fenvolin.android.activity;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final Splash activity;

    ExitListener(Splash activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

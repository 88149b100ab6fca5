/*
 * Close-button handler for the failed-activation alert: swaps ActivateFragment's progress bar back
 * for its activate button, reopening the form for another attempt.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;
import android.view.View;

class ActivateFailedListener implements DialogInterface.OnClickListener {
	ActivateFailedListener(ActivateFragment fragment) {
		this.fragment = fragment;
	}
	final ActivateFragment fragment;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.activateButton.setVisibility(View.VISIBLE);
		this.fragment.progressBar.setVisibility(View.INVISIBLE);
	}
}

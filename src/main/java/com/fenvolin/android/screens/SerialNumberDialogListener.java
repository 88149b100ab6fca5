/*
 * Close-button handler for ActivateFragment's empty-serial-number alert; its click adds nothing to
 * the dialog's own dismissal.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;

class SerialNumberDialogListener implements DialogInterface.OnClickListener {
	SerialNumberDialogListener(ActivateFragment fragment) {
		this.fragment = fragment;
	}

	final ActivateFragment fragment;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}

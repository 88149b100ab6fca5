/*
 * Close-button handler for ActivateFragment's empty-activation-code alert; its click adds nothing
 * to the dialog's own dismissal.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;

class ActivationCodeDialogListener implements DialogInterface.OnClickListener {
	ActivationCodeDialogListener(ActivateFragment fragment) {
		this.fragment = fragment;
	}
	final ActivateFragment fragment;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
		
}

/*
 * Close-button handler for the failed SMS activation alert; it finishes the hosting activity,
 * leaving no way to retry from this screen.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;

class SmsProblemDialogListener implements DialogInterface.OnClickListener {
	SmsProblemDialogListener(SmsActivateFragment fragment) {
		this.fragment = fragment;
	}

	final SmsActivateFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.getActivity().finish(); 
	}
		
}

/*
 * Close-button handler for SmsActivateFragment's invalid-link alert; it finishes the hosting
 * activity, so there is no retry from this screen.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;

class InvalidSmsListener implements DialogInterface.OnClickListener {
	InvalidSmsListener(SmsActivateFragment fragment) {
		this.fragment = fragment;
	}
	final SmsActivateFragment fragment;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.getActivity().finish(); 
	}		
}

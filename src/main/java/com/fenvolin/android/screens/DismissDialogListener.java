/*
 * Button handler for the empty-URL dialog; onClick does nothing, because the activate button is
 * never hidden when the URL is empty.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final ActivationFragment fragment;
	
	DismissDialogListener(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}

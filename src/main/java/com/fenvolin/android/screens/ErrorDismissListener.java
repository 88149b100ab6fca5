/*
 * Handles the close button of the unreachable-server dialog by showing the activate button again
 * and hiding the progress bar, which puts the fragment back in its idle state for another try.
 */
package com.fenvolin.android.screens;

import android.content.DialogInterface;
import android.view.View;

class ErrorDismissListener implements DialogInterface.OnClickListener {

	final ActivationFragment fragment;
	
	ErrorDismissListener(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		fragment.activateButton.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.INVISIBLE);
		
	}
}

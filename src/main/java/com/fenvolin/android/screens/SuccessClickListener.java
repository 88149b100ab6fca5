/*
 * Listener set on the success screen's continue button only when that button is not hidden;
 * forwards each click to onContinueClicked.
 */
package com.fenvolin.android.screens;

import android.view.View;

class SuccessClickListener implements View.OnClickListener {
	SuccessClickListener(ActivateSuccessFragment fragment) {
		this.fragment = fragment;
	}

	final ActivateSuccessFragment fragment;
	
	@Override
	public void onClick(View v) {
		this.fragment.onContinueClicked(v);
	}
		
}

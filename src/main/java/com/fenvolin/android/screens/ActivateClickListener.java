package com.fenvolin.android.screens;

import android.view.View;

class ActivateClickListener implements View.OnClickListener {

	final ActivationFragment fragment;
	
	ActivateClickListener(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		fragment.onActivateClicked(v);
	}
}

package com.fenvolin.android.screens;

import android.view.View;

/**
 * Forwards clicks on the activate button to onActivateClicked, passing the clicked view.
 */
class ActivateClickListener2 implements View.OnClickListener {
	ActivateClickListener2(ActivateFragment fragment) {
		this.fragment = fragment;
	}

	final ActivateFragment fragment;

	@Override
	public void onClick(View v) {
		this.fragment.onActivateClicked(v);		
	}
		
}

/*
 * Adapts the view click callback to an ActivateFragment: it keeps the fragment given at
 * construction and calls it once for every click it receives.
 */
package com.fenvolin.android.screens;

import android.view.View;

/**
 * Forwards clicks on the activate button to onActivateClicked, passing the clicked view.
 */
class ActivateClickListener implements View.OnClickListener {
	ActivateClickListener(ActivateFragment fragment) {
		this.fragment = fragment;
	}

	final ActivateFragment fragment;

	@Override
	public void onClick(View v) {
		this.fragment.onActivateClicked(v);		
	}
		
}

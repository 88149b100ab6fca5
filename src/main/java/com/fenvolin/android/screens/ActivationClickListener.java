/*
 * Forwards the activate button's click, with the clicked view, to onActivateClicked on the
 * fragment it was built for.
 */
package com.fenvolin.android.screens;

import android.view.View;

class ActivationClickListener implements View.OnClickListener {

	final ActivationFragment fragment;
	
	ActivationClickListener(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		fragment.onActivateClicked(v);
	}
}

/*
 * Passes clicks on the response image to the held ResponseFragment's onCopyClicked, together with
 * the clicked view.
 */
package com.fenvolin.android.screens;

import android.view.View;

class CopyClickListener implements View.OnClickListener {

	final ResponseFragment fragment;
	
	CopyClickListener(final ResponseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		fragment.onCopyClicked(v);
		
	}
}

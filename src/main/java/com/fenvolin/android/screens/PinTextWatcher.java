/*
 * Watches the PIN field and starts submission when its text reaches exactly four characters; every
 * other length, including the empty text PinInputFragment sets, does nothing.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvolin.android.dataTransfer.ApplicationObject;

class PinTextWatcher implements TextWatcher {

	final PinInputFragment fragment;
	
	PinTextWatcher(final PinInputFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	/**
	 * @brief On Text Changed
	 * 
	 * Called when the text on the input field has changed.  Once four
	 * digits have been entered, hide the keyboard and submit the PIN,
	 * after a short delay unless in mode 2.
	 */

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		if (s.length() == 4) {
			// In both branches below, the keyboard is hidden and the view scrolled to its top
			// before submission.
			final InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(fragment.pinField.getWindowToken(), 0);
			fragment.scrollView.smoothScrollTo(0, 0);

			// Mode 2 submits at once, on the thread delivering the text change; other modes show
			// the progress bar and submit after PinDelayThread's one-second pause.
			if (((ApplicationObject) fragment.getActivity().getApplication()).selectedMode == 2) {
				fragment.submitPin();
			} else {
				fragment.progressBar.setVisibility(View.VISIBLE);
				// Stored in fragment.worker, replacing any earlier reference.
				fragment.worker = new PinDelayThread(this);
				fragment.worker.start();
			}
		}
	}
}

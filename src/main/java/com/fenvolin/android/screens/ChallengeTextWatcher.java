/*
 * Watches the challenge input and starts the code check once its length equals the value
 * PinHelper.getCode returns for the application's current record.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.remote.PinHelper;

class ChallengeTextWatcher implements TextWatcher {
	ChallengeTextWatcher(ChallengeFragment fragment) {
		this.fragment = fragment;
	}

	final ChallengeFragment fragment;

	/**
	 * Only onTextChanged does work; the other two callbacks exist because TextWatcher requires
	 * them.
	 */
	@Override
	public void afterTextChanged(Editable s) {		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// start checking once the full code has been entered
    	if (s.length() == PinHelper.getCode(this.fragment.getActivity(), ((ApplicationObject)this.fragment.getActivity().getApplication()).recordNumber)) {
    		// Equality gives one trigger each time the length lands on the target: with a target
    		// of 4 the check starts on the 4th character, and a 5th starts nothing.
    		InputMethodManager imm = (InputMethodManager)this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(this.fragment.challengeInput.getWindowToken(), 0);
    		this.fragment.scrollView.smoothScrollTo(0, 0);
    		this.fragment.progressBar.setVisibility(View.VISIBLE);
    		Thread thread = new Thread(new ShortDelayPoster(this.fragment));
    		thread.start();
    	}
	}

}

/*
 * The PIN field's counterpart of ChallengeKeyListener: a no-argument DigitsKeyListener holding its
 * PinInputFragment.
 */
package com.fenvolin.android.screens;

import android.text.method.DigitsKeyListener;

/**
 * Lets the PIN field take digits only.
 */
class PinKeyListener extends DigitsKeyListener {
	final PinInputFragment fragment;

	@SuppressWarnings("deprecation")
	PinKeyListener(final PinInputFragment fragment) {
		this.fragment = fragment;
	}
}

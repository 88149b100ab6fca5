/*
 * A no-argument DigitsKeyListener, which allows neither sign nor decimal point, holding the
 * ChallengeFragment it serves.
 */
package com.fenvolin.android.screens;

import android.text.method.DigitsKeyListener;

/**
 * Lets the challenge field take digits only.
 */
class ChallengeKeyListener extends DigitsKeyListener {
	final ChallengeFragment fragment;

	@SuppressWarnings("deprecation")
	ChallengeKeyListener(ChallengeFragment fragment) {
		this.fragment = fragment;
	}
}

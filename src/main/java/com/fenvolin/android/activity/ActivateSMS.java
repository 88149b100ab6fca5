/*
 * Hosts SmsActivateFragment in the no-tab layout's fragment container. The base class adds
 * restart-through-Splash and foreground tracking.
 */
package com.fenvolin.android.activity;

import android.os.Bundle;

import com.fenvolin.android.R;
import com.fenvolin.android.screens.SmsActivateFragment;

public class ActivateSMS extends CompatBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notab_activity);
		SmsActivateFragment fragment = new SmsActivateFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}

}

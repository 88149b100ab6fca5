/*
 * Base for plain activities that marks the app active in ApplicationObject on resume and inactive
 * on pause, which GcmIntentService checks before notifying.
 */
package com.fenvolin.android.activity;

import android.app.Activity;

import com.fenvolin.android.dataTransfer.ApplicationObject;

abstract class BaseActivity extends Activity {
	public static final String className = CompatBaseActivity.class.getName();
	
	@Override
	protected void onPause() {
		super.onPause();
		ApplicationObject.deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationObject.activate();
	}

}

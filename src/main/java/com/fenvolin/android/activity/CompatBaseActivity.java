/*
 * AppCompat base that keeps ApplicationObject's foreground flag in step with onResume and onPause.
 * Any subclass recreated from saved state is sent back through Splash.
 */
package com.fenvolin.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.android.dataTransfer.ApplicationObject;

abstract class CompatBaseActivity extends android.support.v7.app.AppCompatActivity {
	public static final String className = CompatBaseActivity.class.getName();

	/**
	 * Restarts from Splash when recreated from saved state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system recreated this activity, so it is closed and startup
		// reruns from Splash. The subclass's onCreate still runs after this returns.
		if(savedInstanceState!=null)
		{
			finish();
			Intent intent = new Intent(this, Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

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

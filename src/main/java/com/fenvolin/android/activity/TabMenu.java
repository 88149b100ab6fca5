package com.fenvolin.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabNavigationActivity;
import com.fenvolin.android.screens.ChallengeFragment;
import com.fenvolin.android.screens.FastPass1Fragment;
import com.fenvolin.android.screens.HelpMenuFragment;
import com.fenvolin.android.screens.ModeMenuFragment;
import com.fenvolin.android.screens.OrganisationListFragment;
import com.fenvolin.android.screens.PinInputFragment;
import com.fenvolin.android.storage.RecordStorage;

/**
 * Provides a tab menu for modal views
 */
public class TabMenu extends TabNavigationActivity {

	private static final String className = TabMenu.class.getName();

	public void addTab(String tag, boolean enable, Fragment fragment) {
		ActionBar.Tab tabSpec = getSupportActionBar().newTab();
		tabSpec.setText(tag);
		addTab(tabSpec, enable, fragment);
	}

	@Override
	protected void setupTabs() {
		boolean orgMenu = true;
		boolean enableOtp = true;
		ApplicationObject ao = (ApplicationObject) getApplication();

		//If the app is enabled, disable the org menu (but still show it)
		if (ao.enabled || ao.autoLock) {
			orgMenu = false;
			enableOtp = true;
		} else {
			orgMenu = true;
			enableOtp = false;
		}

		addTab("Organisations", orgMenu, new OrganisationListFragment());
		addTab("Modes", enableOtp, new ModeMenuFragment());
		addTab("Help", false, new HelpMenuFragment());

		//Determine what to do based on the ModeMenu row defaults
		//Initialise application state

		Organisation row = RecordStorage.loadRecord(this, ao.recordNumber);
		boolean fastPassOpened = false;
		//Jump straight in
		if (ao.autoLock && row.fpEnable) {
			fastPassOpened = true;
			ao.autoLock = false;
			ao.selectedMode = 2;
			replaceFragment(getTab(1), new FastPass1Fragment());
		}
		if (ao.enabled && !fastPassOpened) {
			// A screen is chosen only when exactly one mode is set; selectedMode 2, 0, 1 pairs
			// with fastPass, pin, challenge.
			if (row.fpEnable && !row.modeCR && !row.modeOTP) {
				ao.selectedMode = 2;
				replaceFragment(getTab(1), new FastPass1Fragment());
			} else if (!row.fpEnable && !row.modeCR && row.modeOTP) {
				ao.selectedMode = 0;
				replaceFragment(getTab(1), new PinInputFragment());
			} else if (!row.fpEnable && row.modeCR && !row.modeOTP) {
				ao.selectedMode = 1;
				replaceFragment(getTab(1), new ChallengeFragment());
			}
		}
	}

	/**
	 * Closes the tab menu once a FastPASS result has stood for its minute.
	 */
	public void onResponseTimeout() {
		finish();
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
		// Restarts with its own intent while autoLock is still set.
		if (((ApplicationObject) getApplication()).autoLock) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}
}

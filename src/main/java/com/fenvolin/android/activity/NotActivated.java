/*
 * Hosts StaticListFragment in the no-tab layout's fragment container. Splash opens this activity
 * when RecordStorage counts zero records.
 */
package com.fenvolin.android.activity;

import android.os.Bundle;

import com.fenvolin.android.R;
import com.fenvolin.android.screens.StaticListFragment;

/**
 * Shown when no records are stored.
 */
public class NotActivated extends CompatBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notab_activity);
		StaticListFragment fragment = new StaticListFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}
}

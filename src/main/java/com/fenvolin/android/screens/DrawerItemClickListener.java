/*
 * Maps a tapped drawer row to a screen: rows 0 to 3 open activation, getting started, more info
 * and about. Each one replaces whatever sits in fragment_container and adds the change to the back
 * stack, so Back returns to the previous screen. Positions past 3 do nothing. The fragment manager
 * comes from the StaticListFragment given at construction.
 */
package com.fenvolin.android.screens;

import android.view.View;
import android.widget.AdapterView;

import com.fenvolin.android.R;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	
	final StaticListFragment fragment;
	
	DrawerItemClickListener(final StaticListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Every branch builds a new fragment, so no state from a screen opened earlier is reused.
		if (position == 0) {
			
			// activate
			
			final android.support.v4.app.FragmentTransaction transaction1 = fragment.getFragmentManager().beginTransaction();
			final ActivationFragment fragment1 = new ActivationFragment();
			transaction1.replace(R.id.fragment_container, fragment1);
			transaction1.addToBackStack(null);
			transaction1.commit();
						
		}
		else {
		
			if (position == 1) {
			
				// getting started
			
				final android.support.v4.app.FragmentTransaction transaction1 = fragment.getFragmentManager().beginTransaction();
				final GettingStartedFragment fragment1 = new GettingStartedFragment();
				transaction1.replace(R.id.fragment_container, fragment1);
				transaction1.addToBackStack(null);
				transaction1.commit();
							
			}
			else {
				if (position == 2) {

					// more info
			
					final android.support.v4.app.FragmentTransaction transaction1 = fragment.getFragmentManager().beginTransaction();
					final MoreInfoFragment fragment1 = new MoreInfoFragment();
					transaction1.replace(R.id.fragment_container, fragment1);
					transaction1.addToBackStack(null);
					transaction1.commit();
							
				}
				else {
					if (position == 3) {
			
						// about
							
						final android.support.v4.app.FragmentTransaction transaction1 = fragment.getFragmentManager().beginTransaction();
						final AboutFragment fragment1 = new AboutFragment();
						// About is the only screen given a setting before it is shown: mode 0.
						fragment1.setMode(0);
						transaction1.replace(R.id.fragment_container, fragment1);
						transaction1.addToBackStack(null);
						transaction1.commit();
							
					}
				}
			}
		}
	}

}

/*
 * Selecting an organisation stores its record number in the shared ApplicationObject, where other
 * screens read it as application.recordNumber, and then switches the action bar navigation to item
 * 1.
 */
package com.fenvolin.android.screens;

import android.view.View;
import android.widget.AdapterView;

import com.fenvolin.android.dataTransfer.ApplicationObject;

class OrganisationClickListener implements AdapterView.OnItemClickListener {

	final OrganisationListFragment fragment;
	
	OrganisationClickListener(final OrganisationListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * The position indexes the fragment's organisations vector directly, so that vector must be in
	 * the same order as the adapter rows.
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position,
			final long id) {
		((ApplicationObject) fragment.getActivity().getApplication()).recordNumber = fragment.organisations
				.get(position).recordNumber;
		((android.support.v7.app.AppCompatActivity) fragment.getActivity()).getSupportActionBar().setSelectedNavigationItem(1);

	}
}

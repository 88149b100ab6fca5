/*
 * Immutable row data that the organisation list builds for each stored record, keeping the row's
 * position apart from the record number that storage calls take.
 */
package com.fenvolin.android.screens;

/**
 * One row of the organisation list: the stored record's number and its tile title.
 */
class OrganisationItem {
	final OrganisationListFragment fragment;
	final int position;
	final int recordNumber;
	final String title;

	OrganisationItem(final OrganisationListFragment fragment, final int position, final int recordNumber, final String title) {
		this.fragment = fragment;
		this.position = position;
		this.recordNumber = recordNumber;
		this.title = title;
	}
}

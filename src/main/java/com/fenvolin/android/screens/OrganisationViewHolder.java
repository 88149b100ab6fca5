/*
 * Holds one list row and looks up its title and image views lazily, keeping each after first use
 * so later getView calls on a recycled row skip findViewById.
 */
package com.fenvolin.android.screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.R;

class OrganisationViewHolder {
	
	final OrganisationAdapter owner;
	private View row;
	private TextView title = null;
	private ImageView image = null;

	public OrganisationViewHolder(final OrganisationAdapter owner, final View row) {
		this.owner = owner;
		this.title = null;
		this.image = null;
		this.row = row;
	}

	public TextView getTitleView() {

		// Looked up once per row; later calls return the kept view.
		if (title == null) {
			title = (TextView) row.findViewById(R.id.list_title);
		}

		return (title);
	}

	public ImageView getImageView() {

		if (image == null) {
			image = (ImageView) row.findViewById(R.id.list_image);
		}

		return (image);
	}
}

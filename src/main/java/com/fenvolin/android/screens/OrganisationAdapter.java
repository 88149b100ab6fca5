/*
 * List adapter that draws each OrganisationItem as a title plus a thumbnail image read from the
 * app's files directory, reusing row views through OrganisationViewHolder.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenvolin.android.R;

import java.util.List;

class OrganisationAdapter extends ArrayAdapter {

	final OrganisationListFragment fragment;
	
	public OrganisationAdapter(final OrganisationListFragment fragment, final Context context, int resource, int textViewResourceId,
			final List objects) {
		super(context, resource, textViewResourceId, objects);
		this.fragment = fragment;
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		
		OrganisationViewHolder viewHolder;
		final OrganisationItem organisation = (OrganisationItem) getItem(position);
		
		// New rows are inflated with the fragment's inflater and tagged with a holder; a recycled
		// row already carries its holder in the tag.
		if (row == null) {
			row = fragment.inflater.inflate(R.layout.list_image, null);
			viewHolder = new OrganisationViewHolder(this, row);
			row.setTag(viewHolder);
		}
			
		viewHolder = (OrganisationViewHolder) row.getTag();
		viewHolder.getTitleView().setText(organisation.title);
		// The thumbnail path is the files directory, a slash, the record number and t.png; e.g.
		// record 12 uses the file 12t.png in that directory.
		viewHolder.getImageView().setImageURI(Uri.parse(fragment.getActivity().getApplicationContext().getFilesDir() + "/" + organisation.recordNumber + "t.png"));
				
		return(row);
	}
	
}

/*
 * Lists the stored organisations, lets the user pick one and delete one with a long press. Records
 * come from RecordStorage and are wrapped as OrganisationItem in the organisations vector;
 * OrganisationAdapter draws them and OrganisationClickListener reads the same vector by position.
 * onResume reloads from storage each time the fragment comes back to the foreground. A delete
 * removes the record from storage, the vector and the adapter, then makes the first remaining
 * organisation the shared current record.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

import java.util.List;
import java.util.Vector;

public class OrganisationListFragment extends Fragment {

	private static final String TAG = OrganisationListFragment.class.getName();
	private ListView lv;

	LayoutInflater inflater;
	/**
	 * Kept in the same order as the adapter rows, because click and context menu positions index
	 * into it.
	 */
	Vector<OrganisationItem> organisations;
	private OrganisationAdapter adapter;

	/**
	 * @brief Load Saved Organisations
	 * 
	 * Load all the saved organisations for display in our list view.
	 * 
	 * @return Vector of OragnisationItem objects.
	 */

	private Vector<OrganisationItem> loadOrganisations() {

		final Vector<OrganisationItem> organisations = new Vector<OrganisationItem>();

		final List<Organisation> list = RecordStorage
				.loadAllRecords(getActivity());

		for (int loop = 0; loop < list.size(); loop++) {
			// Each item keeps its list index, record number and tile name, in the order
			// loadAllRecords returns them.
			organisations.add(new OrganisationItem(this, loop, list.get(loop).recordNumber, list
					.get(loop).tileName));
		}

		return (organisations);
	}

	/**
	 * @brief Select an Organisation
	 * 
	 * Create the view of the fragment.
	 * 
	 * @param inflater				LayoutInflater object
	 * @param container				Container view
	 * @param savedInstanceState	Saved state Bundle
	 */

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.orgmenu, container, false);

		lv = (ListView) view.findViewById(R.id.listview_orgMenu);

		// dynamic values

		this.inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loaded here for the first display; onResume loads again.
		organisations = loadOrganisations();

		// Rows use the list_image layout with list_title as their text view.
		adapter = new OrganisationAdapter(this, getActivity(),
				R.layout.list_image, R.id.list_title, organisations);

		lv.setAdapter(adapter);
		// A long press on the list opens the menu built in onCreateContextMenu.
		registerForContextMenu(view.findViewById(R.id.listview_orgMenu));

		// dynamic click handlers

		lv.setOnItemClickListener(new OrganisationClickListener(this));

		return (view);
	}

	/**
	 * @brief Context Menu Item Selected
	 * 
	 * Called when a context menu item has been selected.  This happens
	 * when the user holds their finger on an item for more than
	 * a small amount of time.  Deletes the selected organisation.
	 * 
	 * @param item					Selected menu item
	 */

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		// info.position is the pressed row; the same index is used for storage, the vector and the
		// menu header.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// The record number must be read here, before the item is removed from the vector below.
		RecordStorage.deleteRecord(getActivity(),
				organisations.get(info.position).recordNumber);

		// now replace all the rows in the listview ...

		organisations.remove(info.position);

		// The adapter is emptied and refilled from the vector with change notification switched
		// off, so the adds cause no updates one by one; a single notifyDataSetChanged follows.
		adapter.clear();
		adapter.setNotifyOnChange(false);

		for (final OrganisationItem organisation : organisations) {
			adapter.add(organisation);
		}

		adapter.notifyDataSetChanged();
		// Rows already on screen are redrawn as well.
		lv.invalidateViews();

		// With no organisations left, the shared record number is left as it was.
		if (organisations.size() > 0) {
			((ApplicationObject) getActivity().getApplication()).recordNumber = organisations
					.get(0).recordNumber;
		}

		return (true);
	}

	/**
	 * @brief Refresh
	 * 
	 * Reload the organisations and update the view
	 * to show any changes made.
	 */

	@Override
	public void onResume() {

		super.onResume();

		// Reloaded on every resume, so records added or removed elsewhere while this fragment was
		// hidden show up.
		organisations = loadOrganisations();

		adapter.clear();
		adapter.setNotifyOnChange(false);

		for (final OrganisationItem organisation : organisations) {
			adapter.add(organisation);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * @brief Create the Context Menu
	 * 
	 * Creates the context menu when the user presses and holds
	 * over an item for a few seconds.
	 * 
	 * @param menu					Context menu
	 * @param v						View.  Should be the listview
	 * @param menuInfo				Context menu information
	 */

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {

		// Only the organisation list gets this menu, with the pressed organisation's title as its
		// header.
		if (v.getId() == R.id.listview_orgMenu) {
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(organisations.get(info.position).title);
			// Delete is the only entry, so onContextItemSelected needs no id check.
			menu.add(Menu.NONE, 0, 0, "Delete");
		}
	}
}

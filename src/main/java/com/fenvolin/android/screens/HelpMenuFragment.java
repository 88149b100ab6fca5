package com.fenvolin.android.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabNavigationActivity;
import com.fenvolin.android.storage.RecordStorage;

import java.util.List;

/**
 * Help menu listing the fixed help pages followed by one entry per registered organisation.
 */
public class HelpMenuFragment extends Fragment {
    /**
     * The list with the items in the menu.
     */
    ListView listView;

    /**
     * The adapter to translate the list data for display in the list objects.
     */
    ArrayAdapter adapter;

    /**
     * The items in the menu.
     */
    List items;

    /**
     * The four fixed entries come first. HelpMenuClickListener maps positions 0 to 3 to them and
     * position 4 onward to records in loadAllRecords order, which AboutFragment indexes the same
     * way.
     */
    private List buildItems() {
        java.util.List<String> items = new java.util.ArrayList<String>();
        items.add("Activate");
        items.add("Getting Started");
        items.add("More Information");
        items.add("About");
        java.util.List<Organisation> recordList = RecordStorage.loadAllRecords(getActivity());
        for (Organisation activeOrganisation : recordList)
            items.add(activeOrganisation.name);
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout for the screen and allocate resources to the screen objects
        View view = inflater.inflate(R.layout.helpmenu, container, false);
        super.onCreate(savedInstanceState);
        this.listView = (ListView) view.findViewById(R.id.listview_helpMenu);

        // Associate the list with the object for representation in the list view
        items = buildItems();
        // The adapter holds this list object itself, so later clear and add calls on the adapter
        // change it.
        adapter = new ArrayAdapter(getActivity(), R.layout.simple_list_item, items);
        listView.setAdapter(adapter);

        // Associate the object responsible for handling onClick events for the menu items
        listView.setOnItemClickListener(new HelpMenuClickListener(this));
        return view;
    }

    /**
     * Refreshes the content of the items based on the storage in the records.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The new list is built before clear. Clear then empties the list the adapter still holds,
        // and the new items are copied into it. If both were the same list, clear would empty it
        // before the copy loop.
        items = buildItems();
        adapter.clear();
        // With notification off, each add does not redraw; notifyDataSetChanged redraws once and
        // turns notification back on.
        adapter.setNotifyOnChange(false);
        for (Object item : items)
            adapter.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the navigation activity, of which only one is associated with each tab.
     *
     * @return the navigation activity object for the current tab.
     */
    public TabNavigationActivity getNavigationActivity() {
        return (TabNavigationActivity) getActivity();
    }
}

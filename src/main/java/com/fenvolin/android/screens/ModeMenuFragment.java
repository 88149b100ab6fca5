package com.fenvolin.android.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabNavigationActivity;
import com.fenvolin.android.storage.RecordStorage;

import java.util.List;

/**
 * Lists the authentication modes enabled for the selected record: FastPASS,
 * PIN and challenge, each only when the record enables it.
 */
public class ModeMenuFragment extends Fragment {
    /**
     * The name of this class, for logging to LogCat.
     */
    private static final String TAG = ModeMenuFragment.class.getName();

    /**
     * The list with the items in the menu.
     */
    private ListView listView;

    /**
     * The adapter to translate the list data for display in the list objects.
     */
    private ArrayAdapter adapter;

    /**
     * The items in the menu.
     */
    private List items;

    /**
     * The order FastPASS, PIN, challenge must match the position checks in ModeMenuClickListener.
     * Disabled modes are left out, so positions shift; with FastPASS off, PIN is at 0.
     */
    private List buildModes() {
        java.util.List<String> items = new java.util.ArrayList<String>();

        // Find out what modes are available to the user
        ApplicationObject variableHolder = ((ApplicationObject) getActivity().getApplication());

        // If loading or reading the record throws, the menu shows only the modes added before the
        // failure, possibly none.
        try {
            // Populate the item list
            Organisation item = RecordStorage.loadRecord(getActivity(), variableHolder.recordNumber);

            if (item.fpEnable) {
                items.add(item.fpTitle);
            }
            if (item.modeOTP) {
                items.add(item.modeOTPName);
            }
            if (item.modeCR) {
                items.add(item.modeCRName);
            }
        } catch (RuntimeException e) {
            // Keep whatever modes were added so far
        }

        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout for the screen and allocate resources to the screen objects
        View view = inflater.inflate(R.layout.modemenu, container, false);
        super.onCreate(savedInstanceState);
        this.listView = (ListView) view.findViewById(R.id.listview_modeMenu);

        // Associate the list with the object for representation in the list view
        items = buildModes();
        adapter = new ArrayAdapter(inflater.getContext(), R.layout.simple_list_item, items);
        listView.setAdapter(adapter);

        // Associate the object responsible for handling onClick events for the menu items
        listView.setOnItemClickListener(new ModeMenuClickListener(this));
        return view;
    }

    /**
     * Refreshes the content of the items based on the storage in the records.
     */
    @Override
    public void onResume() {
        // Rebuilt on every start, so changes to the record's enabled modes show up when the user
        // returns to this screen.
        super.onResume();
        items = buildModes();
        // As in HelpMenuFragment, the new list is built first and clear empties the adapter's own
        // list before the copy.
        adapter.clear();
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

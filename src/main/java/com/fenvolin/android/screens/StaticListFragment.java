/*
 * Shows the four fixed help entries as a list and passes taps to a DrawerItemClickListener that is
 * given this fragment.
 */
package com.fenvolin.android.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.android.R;

/**
 * Simple list fragment with the fixed help menu entries.
 */
public class StaticListFragment extends Fragment {
    private static String TAG = StaticListFragment.class.getName();
    private ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_view, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        // Only the fixed entries are listed. Unlike HelpMenuFragment, no organisation names are
        // added, so positions run from 0 to 3.
        String[] array = {
                "Activate", "Getting Started", "More Information", "About" };
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout
                .simple_list_item, array);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DrawerItemClickListener(this));
        return rootView;
    }
}

package com.fenvolin.android.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.android.R;

/**
 * The screen that shows the getting started help.
 */
public class GettingStartedFragment extends Fragment {
    /**
     * True when opened from the help menu. The options menu and the showing and hiding of Up in
     * onResume() and onStop() are then skipped.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout
        View view = inflater.inflate(R.layout.gettingstarted, container, false);

        if (!loaded) {
            // Specialize the action bar
            setHasOptionsMenu(true);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home item acts as a back press and leaves this screen.
            case android.R.id.home:
                getActivity().onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Specifies that this fragment is loaded from a selection in a menu, rather than
     * being loaded as part of a process.
     */
    public void markLoaded() {
        this.loaded = true;
    }

    /**
     * Paired with onStop(): both check loaded, so every Up shown is hidden again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loaded)
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!loaded)
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}

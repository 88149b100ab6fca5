package com.fenvolin.android.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvolin.android.R;

/**
 * The screen that shows the more information web page.
 */
public class MoreInfoFragment extends Fragment {
    /**
     * As in GettingStartedFragment: true when opened from the help menu. The options menu and the
     * a(true)/a(false) calls are then skipped.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout
        View view = inflater.inflate(R.layout.moreinfo, container, false);

        // Set the webpage into the webview
        WebView webpage = (WebView) view.findViewById(R.id.webview);
        // Links stay inside this WebView rather than being handed to another app.
        webpage.setWebViewClient(new MoreInfoWebViewClient(this));
        webpage.loadUrl("http://www.exampleco.example/");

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

    /**
     * Specifies that this fragment is loaded from a selection in a menu, rather than
     * being loaded as part of a process.
     */
    public void markLoaded() {
        this.loaded = true;
    }
}

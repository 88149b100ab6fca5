package com.fenvolin.android.screens;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;

import java.util.Calendar;

/**
 * Fragment for the About box.  In mode 0 this lists the version number, copyright notice,
 * notification state and registered organisations.  In mode 1 it shows the help text of a
 * single organisation.
 */
public class AboutFragment extends Fragment {
    /**
     * Which text to display: 0 = version details, 1 = organisation help text.
     */
    private int mode = 0;

    /**
     * Whether this fragment was opened from a menu selection.
     */
    private boolean loaded = false;

    /**
     * The position of the organisation whose help text is shown.
     */
    private int position = 0;

    /**
     * Runs only when not opened from a menu. It shows the action bar's Up, and onStop() hides it
     * again under the same condition.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loaded)
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks the same loaded flag as onResume(), so every Up shown is hidden again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!loaded)
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Builds the text for the current mode. Modes other than 0 and 1 leave the layout's text as
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout file
        View view = inflater.inflate(R.layout.about, container, false);

        // Populate the text
        if (mode == 0) {
            // Stays empty if the package lookup fails, so the line then reads "Version " with no
            // number.
            String versionName = "";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore exception
            }
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            StringBuilder builder = new StringBuilder();
            builder.append("Exampleco Authentication Token\n");
            builder.append("Version ");
            builder.append(versionName);
            builder.append("\n\n");
            builder.append("Copyright \u00a9 Exampleco 2004-");
            builder.append(year);
            builder.append("\n");
            builder.append("All rights reserved\n");
            builder.append("Patents pending\n");
            builder.append("www.exampleco.example\n");
            builder.append("\n");
            // Shows the pending flag as it is now; the text is not refreshed if the flag changes
            // later.
            if (((ApplicationObject) getActivity().getApplication()).pending)
                builder.append("Notifications enabled\n");
            else
                builder.append("Notifications not enabled\n");
            builder.append("\n");
            java.util.List<Organisation> recordList = RecordStorage.loadAllRecords(getActivity());
            if (recordList != null && recordList.size() > 0)
                builder.append("Registered Organisations\n");
            for (Organisation activeOrganisation : recordList) {
                builder.append(activeOrganisation.name).append("\n");
                // A 16-character identifier is shown as four dash-separated groups, e.g.
                // "ABCDEFGHIJKLMNOP" becomes "ABCD-EFGH-IJKL-MNOP". Any other length is shown as
                // stored.
                if (activeOrganisation.serialNumber.length() == 16) {
                    builder.append(activeOrganisation.serialNumber.substring(0, 4)).append("-").append(activeOrganisation.serialNumber.substring(4, 8)).append("-").append(activeOrganisation.serialNumber.substring(8, 12)).append("-").append(activeOrganisation.serialNumber.substring(12, 16));
                } else {
                    builder.append(activeOrganisation.serialNumber);
                }
                builder.append("\n").append("\n");
            }
            TextView textView = (TextView) view.findViewById(R.id.textview_about);
            textView.setText(builder.toString());
        }
        if (mode == 1) {
            String name = "";
            StringBuilder builder = new StringBuilder();
            java.util.List<Organisation> recordList = RecordStorage.loadAllRecords(getActivity());
            String helpText = "";
            // position indexes the list in loadAllRecords order, which is the order the help menu
            // lists organisations after its four fixed entries. A position outside the list leaves
            // name and helpText empty, so only the fallback message appears.
            for (int i = 0; i < recordList.size(); i++) {
                if (i == position) {
                    helpText = RecordStorage.readHelpText(getActivity(), recordList.get(i).recordNumber);
                    name = recordList.get(i).name;
                }
            }
            builder.append(name);
            builder.append("\n\n");
            if (helpText.length() > 0)
                builder.append(helpText);
            else
                builder.append("No help is available");
            TextView textView = (TextView) view.findViewById(R.id.textview_about);
            textView.setText(builder.toString());
        }
        // Screens opened from a menu get no options menu here; otherwise the home item acts as a
        // back press.
        if (!loaded) {
            // Specialize the action bar
            setHasOptionsMenu(true);
        }
        return view;
    }

    /**
     * Sets the mode for the fragment.  This governs which text is displayed.
     *
     * @param newMode the new mode for the fragment.  0 = authentication token version description; 1 = organisation details
     */
    public void setMode(int newMode) {
        this.mode = newMode;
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
     * Specifies that this fragment is loaded from a selection in a menu, rather than
     * being loaded as part of a process.
     */
    public void markLoaded() {
        this.loaded = true;
    }

    /**
     * Sets the position being displayed in the about screen.
     *
     * @param newPosition the new position.
     */
    public void setPosition(int newPosition) {
        this.position = newPosition;
    }
}

package com.fenvolin.android.screens;

import android.view.View;
import android.widget.AdapterView;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabFragmentStack;
import com.fenvolin.android.storage.RecordStorage;

/**
 * Maps a position in the mode list back to a mode using the record's enabled flags. It sets
 * selectedMode to 2 for FastPASS, 0 for PIN and 1 for challenge.
 */
class ModeMenuClickListener implements AdapterView.OnItemClickListener {
    final ModeMenuFragment fragment;

    ModeMenuClickListener(ModeMenuFragment modeMenuFragment) {
        this.fragment = modeMenuFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Look up the associated record
        ApplicationObject application = ((ApplicationObject) fragment.getActivity().getApplication());
        Organisation record = RecordStorage.loadRecord(fragment.getActivity(), application.recordNumber);

        // Map the menu item into an action
        TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
        // FastPASS is at position 0 when enabled. PIN is at 0 without FastPASS and at 1 with it.
        // Every other position opens the challenge screen, e.g. with FastPASS and challenge on and
        // PIN off, position 1 opens the challenge.
        if (record.fpEnable && position == 0) {
            // Start the FastPASS mode
            application.selectedMode = 2;
            FastPass1Fragment fragment2 = new FastPass1Fragment();
            this.fragment.getNavigationActivity().replaceFragment(stack, fragment2);
        } else if ((!record.fpEnable && record.modeOTP && position == 0) || (record.fpEnable && record.modeOTP && position == 1)) {
            // Let the user enter their PIN and continue
            application.selectedMode = 0;
            PinInputFragment fragment2 = new PinInputFragment();
            this.fragment.getNavigationActivity().replaceFragment(stack, fragment2);
        } else {
            // Let the user provide the response to a challenge
            application.selectedMode = 1;
            ChallengeFragment fragment2 = new ChallengeFragment();
            this.fragment.getNavigationActivity().replaceFragment(stack, fragment2);
        }
    }
}

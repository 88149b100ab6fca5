/*
 * Turns a tap in the help menu into a new screen that replaces the current one on the current
 * tab's stack. Positions 0 to 3 match the four fixed entries that HelpMenuFragment adds first.
 * Each later position is an organisation, shown by AboutFragment in mode 1.
 */
package com.fenvolin.android.screens;

import android.view.View;
import android.widget.AdapterView;

import com.fenvolin.android.navigation.TabFragmentStack;

/**
 * Item click listener responsible for handling the onItemClick event
 * in the menu list.  These are links to help pages and to the help
 * text of the organisation records.
 */
class HelpMenuClickListener implements AdapterView.OnItemClickListener {
    final HelpMenuFragment fragment;

    HelpMenuClickListener(HelpMenuFragment helpMenuFragment) {
        this.fragment = helpMenuFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        if (position == 0) {
            TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
            ActivationFragment activationFragment = new ActivationFragment();
            activationFragment.markDone();
            fragment.getNavigationActivity().replaceFragment(stack, activationFragment);
        } else if (position == 1) {
            TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
            GettingStartedFragment gettingStartedFragment = new GettingStartedFragment();
            // markLoaded makes the page skip its options menu and the Up button, because it is
            // opened from this menu rather than as a step in a process.
            gettingStartedFragment.markLoaded();
            fragment.getNavigationActivity().replaceFragment(stack, gettingStartedFragment);
        } else if (position == 2) {
            TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
            MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
            moreInfoFragment.markLoaded();
            fragment.getNavigationActivity().replaceFragment(stack, moreInfoFragment);
        } else if (position == 3) {
            TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
            AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.setMode(0);
            aboutFragment.markLoaded();
            fragment.getNavigationActivity().replaceFragment(stack, aboutFragment);
        } else {
            TabFragmentStack stack = fragment.getNavigationActivity().getCurrentTab();
            AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.setMode(1);
            // Taking away the four fixed entries gives the index into
            // RecordStorage.loadAllRecords. For example, position 5 becomes 1, the second
            // organisation. Both lists come from that same call, so their order matches while
            // storage is unchanged.
            aboutFragment.setPosition(position - 4);
            aboutFragment.markLoaded();
            fragment.getNavigationActivity().replaceFragment(stack, aboutFragment);
        }
    }
}

package com.fenvolin.android.screens;

import android.view.View;

/**
 * Forwards clicks on the FastPASS mode 1 button to the fragment.
 */
class FastPass1ClickListener implements android.view.View.OnClickListener {
    final FastPass1Fragment fragment;

    FastPass1ClickListener(FastPass1Fragment fastPass1Fragment) {
        this.fragment = fastPass1Fragment;
    }

    /**
     * Every click starts a fresh check through onButtonClick; the view argument is not used there.
     */
    @Override
    public void onClick(View view) {
        fragment.onButtonClick(view);
    }
}

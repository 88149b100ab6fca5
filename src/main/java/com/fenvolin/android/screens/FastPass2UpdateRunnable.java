package com.fenvolin.android.screens;

/**
 * Runnable class that triggers updates to the currently displayed screen.
 */
class FastPass2UpdateRunnable implements Runnable {
    final FastPass2Fragment fragment;

    FastPass2UpdateRunnable(FastPass2Fragment fastPass2Fragment) {
        this.fragment = fastPass2Fragment;
    }

    /**
     * Runs refreshView on the thread that created the fragment's handler.
     */
    @Override
    public void run() {
        this.fragment.refreshView();
    }
}

package com.fenvolin.android.screens;

/**
 * Runs the fragment's status update on the handler's thread.
 */
class FastPass1UpdateRunnable implements Runnable {
    final FastPass1Fragment fragment;

    FastPass1UpdateRunnable(FastPass1Fragment fastPass1Fragment) {
        this.fragment = fastPass1Fragment;
    }

    /**
     * Posted to the fragment's handler, so updateStatus runs on the thread that created that
     * handler.
     */
    public void run() {
        fragment.updateStatus();
    }
}

package com.fenvolin.android.screens;

/**
 * Thread that waits one minute, then posts the exit runnable
 * to the mode 2 fragment's handler.
 */
class FastPass2TimeoutThread extends Thread {
    final FastPass2Fragment fragment;

    FastPass2TimeoutThread(FastPass2Fragment fastPass2Fragment) {
        this.fragment = fastPass2Fragment;
    }

    /**
     * An interrupted sleep does not cancel the timeout: the exit runnable is still posted, only
     * sooner, unless the fragment has stopped since and this is no longer its timer.
     */
    public void run() {
        try {
            sleep(60000);
        } catch (InterruptedException e) {
            if (e.getMessage() != null) {
                String errorMessage = e.getMessage();
            }
        }
        if (fragment.timeoutThread == this) {
            fragment.handler.post(fragment.exitRunnable);
        }
    }
}

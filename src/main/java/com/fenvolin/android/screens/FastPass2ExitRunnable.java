/*
 * Posted by the mode 2 timeout thread, this calls closeTabMenu, which acts only while the fragment
 * is started.
 */
package com.fenvolin.android.screens;

class FastPass2ExitRunnable implements Runnable {
    final FastPass2Fragment fragment;

    FastPass2ExitRunnable(FastPass2Fragment fastPass2Fragment) {
        this.fragment = fastPass2Fragment;
    }

    @Override
    public void run() {
        this.fragment.closeTabMenu();
    }
}

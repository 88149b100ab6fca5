package com.fenvolin.android.screens;

import android.app.Activity;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.remote.RemoteClient;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.Codec;
import com.fenvolin.android.util.ConfigStore;

/**
 * Sends the mode 2 approval request with passwordChars plus the publicBytes and secretBytes stored
 * by the mode 1 check, then posts the view update.
 */
class FastPass2CheckThread extends Thread {
    final FastPass2Fragment fragment;

    FastPass2CheckThread(FastPass2Fragment fastPass2Fragment) {
        this.fragment = fastPass2Fragment;
    }

    public void run() {
        // Taken once: the fragment may be detached while the request runs, and its getActivity()
        // is then null.
        Activity activity = fragment.getActivity();
        // Send the approval request to the server
        Organisation organisation = RecordStorage.loadRecord(activity, ((ApplicationObject) activity.getApplication()).recordNumber);
        RemoteClient remoteClient = new RemoteClient(activity);
        fragment.status = remoteClient.requestApproval(organisation.serialNumber, ((ApplicationObject) activity.getApplication()).passwordChars, ((ApplicationObject) activity.getApplication()).publicBytes, ((ApplicationObject) activity.getApplication()).secretBytes,  Codec.decode(organisation.fpPKey), organisation.fpURL);

        // passwordChars is cleared whatever status the request returned.
        ConfigStore.clear(((ApplicationObject) activity.getApplication()).passwordChars);

        // Either exit or continue, depending on the result
        fragment.handler.post(fragment.updateRunnable);
    }
}

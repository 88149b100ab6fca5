package com.fenvolin.android.screens;

import android.app.Activity;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.remote.RemoteClient;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.CheckResult;
import com.fenvolin.android.util.Codec;
import com.fenvolin.android.util.RandomBytes;
import com.fenvolin.android.util.Config;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Thread that sends the FastPASS mode 1 request to the server.  It stores fresh random
 * bytes and the returned session key in the application object, saves any updated URL
 * in the record, and then posts the status update to the fragment's handler.
 */
class FastPass1CheckThread extends Thread {
    final FastPass1Fragment fragment;

    FastPass1CheckThread(FastPass1Fragment fastPass1Fragment) {
        this.fragment = fastPass1Fragment;
    }

    public void run() {
        // Taken once: the fragment may be detached while the request runs, and its getActivity()
        // is then null.
        Activity activity = fragment.getActivity();
        Organisation organisation = RecordStorage.loadRecord(activity, ((ApplicationObject) activity.getApplication()).recordNumber);
        // Eight counter bytes and a 32-byte challenge are generated fresh for every attempt.
        byte[] counterText = RandomBytes.generate(8);
        byte[] binaryChallenge = RandomBytes.generate(32);
        ((ApplicationObject) activity.getApplication()).secretBytes = new byte[binaryChallenge.length];
        System.arraycopy(binaryChallenge, 0, ((ApplicationObject) activity.getApplication()).secretBytes, 0, binaryChallenge.length);

        // Stays empty when notifications are not pending or when the token request throws; the
        // submit goes ahead either way.
        String notificationKey = "";

        if (((ApplicationObject) activity.getApplication()).pending) {
            // Get the notification registration token
            GoogleCloudMessaging notificationService = GoogleCloudMessaging.getInstance(activity);
            try {
                notificationKey = notificationService.register(Config.SENDER_ID);
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    String errorMessage = e.getMessage();
                }
            } catch (SecurityException e) {
                if (e.getMessage() != null) {
                    String errorMessage = e.getMessage();
                }
            }
        }

        RemoteClient remoteClient = new RemoteClient(activity);
        // result must be set before the final post, because updateStatus reads it.
        fragment.result = remoteClient.submitFingerprint(organisation.serialNumber, Codec.decode(organisation.fpTKey), binaryChallenge, counterText, organisation.fpURL, notificationKey);

        // On TRUE the session key is copied into publicBytes for mode 2. A null key ends up in the
        // caught NullPointerException and turns the result into ERROR.
        if (fragment.result == CheckResult.TRUE) {
            try {
                ((ApplicationObject) activity.getApplication()).publicBytes = new byte[remoteClient.getSessionKey().length];
                System.arraycopy(remoteClient.getSessionKey(), 0, ((ApplicationObject) activity.getApplication()).publicBytes, 0, remoteClient.getSessionKey().length);
            } catch (NullPointerException e) {
                fragment.result = CheckResult.ERROR;
                if (e.getMessage() != null) {
                    String errorMessage = e.getMessage();
                }
            }
        }

        // The stored fpUrl is replaced only by a non-empty value that differs from it, and it is
        // saved whatever the result was.
        if (remoteClient.getFpUrl() != null && remoteClient.getFpUrl().length() > 0 && !organisation.fpURL.equals(remoteClient.getFpUrl())) {
            organisation.fpURL = remoteClient.getFpUrl();
            RecordStorage.writeRecord(activity, organisation);
        }

        // Either exit or continue, depending on the result
        fragment.handler.post(fragment.updateRunnable);
    }
}

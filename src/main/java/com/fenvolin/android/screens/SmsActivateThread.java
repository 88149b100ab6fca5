/*
 * Worker thread behind SmsActivateFragment: it reads the parsed link fields, makes the blocking
 * registration calls off the UI thread and reports back by posting showResultRunnable to the
 * fragment's handler.
 */
package com.fenvolin.android.screens;

import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.remote.RemoteClient;
import com.fenvolin.android.util.Config;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Same flow as ActivateThread, except that the last argument to registerDevice is smsVersion instead of
 * an activation mode.
 */
class SmsActivateThread extends Thread {
	SmsActivateThread(SmsActivateFragment fragment) {
		this.fragment = fragment;
	}

	final SmsActivateFragment fragment;
	
	@Override
	public void run() {
		String regKey = "";
		if(((ApplicationObject)this.fragment.getActivity().getApplication()).pending) {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(fragment.getActivity());
			try {
				// An IOException leaves regKey empty; registerDevice is still called with it.
				regKey = gcm.register(Config.SENDER_ID);
			}
			catch(IOException ex) {
				if(ex.getMessage() != null)
					ex.getMessage();
			}
		}
		RemoteClient client = new RemoteClient(this.fragment.getActivity());
		this.fragment.activated = client.registerDevice(this.fragment.serverUrl, this.fragment.serialNumber, this.fragment.activationCode, regKey, this.fragment.smsVersion);
		// activationId changes only on success, and showSmsResult reads it only when activated is
		// true.
		if(this.fragment.activated)
			this.fragment.activationId = client.getSlotId();
		this.fragment.handler.post(this.fragment.showResultRunnable);
	}
		
}

/*
 * Activation screen fed by a link message rather than typed input. onCreateView parses the server
 * URL, serial number, activation code and SMS version from the starting intent's extra, then at
 * once starts SmsActivateThread. That thread sets activated and activationId and posts
 * showResultRunnable to handler, so showSmsResult shows either the success fragment or an error
 * alert; closing that alert or the parse-error alert finishes the activity.
 */
package com.fenvolin.android.screens;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.android.R;

public class SmsActivateFragment extends Fragment {

	private static final String TAG = SmsActivateFragment.class.getName();
	
	String serverUrl = "";
	String serialNumber = "";
	String activationCode = "";
	int smsVersion = 1;
	boolean activated = false;
	int activationId;

	final Handler handler = new Handler();
	final Runnable showResultRunnable = new SmsActivateResultRunnable(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retValue = null;

		// Inflate the SMS activate layout
		retValue = inflater.inflate( R.layout.activate_sms, container, false);
	    
		// Get parameters passed in by the activity that started this screen
		try {
	    	String text = getActivity().getIntent().getStringExtra("com.fenvolin.android.URLActivateMessage");
	    	if (text == null || text.length() <= 0)
	    		throw new IllegalArgumentException();
	    	String urlPrefix = "emue://url=";
	    	if (!text.startsWith(urlPrefix))
	    			throw new IllegalArgumentException();
	    	// After the prefix is removed, text X?a=1&b=2&c=2 gives serverUrl X, serialNumber 1,
	    	// activationCode 2 and smsVersion 2.
	    	text = text.substring(urlPrefix.length(), text.length());
	    	String[] activateParts = text.split("\\?");
	    	// With no '?' or more than one, the length is not 2 and every field keeps its default,
	    	// yet activation still starts.
	    	if (activateParts.length == 2) {
		    	this.serverUrl = activateParts[0];
		    	String[] fields = activateParts[1].split("&");
		    	// Any other field count leaves serialNumber and activationCode empty while
		    	// serverUrl is already set; activation still runs.
		    	if (fields.length == 2 || fields.length == 3) {
			    	// An empty value such as a= also throws, since split drops the trailing empty
			    	// string and leaves no index 1.
			    	this.serialNumber = fields[0].split("=")[1];
			    	this.activationCode = fields[1].split("=")[1];
		    	}
		    	if (fields.length == 3) {
		    		// Only the value after '=' is compared, so any third field name works; any
		    		// value other than 2 keeps smsVersion at 1.
		    		if (fields[2].split("=")[1].equals(Integer.toString(2)))
		    			this.smsVersion = 2;
		    	}
	    	}
	    	// Start activation.
        	this.runActivation();
	    } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
	    	if(ex.getMessage() != null)
	    		ex.getMessage();
    		// A missing text, a wrong prefix or a field without '=' lands here. Closing the
    		// dialog ends the screen.
    		new AlertDialog.Builder(getActivity())
				.setMessage("The SMS to activate the Vantor application is invalid.  Please request another activation SMS.  If the problem continues please contact the organisations helpdesk.")
				.setPositiveButton("Close", new InvalidSmsListener(this)).show();
	    }
	    
	    return retValue;	
	}
	
	protected void runActivation() {
		new SmsActivateThread(this).start();
	}
	
	/**
	 * Runs on handler's thread. Unlike ActivateFragment, the commit here makes no addToBackStack(null) call
	 * before ft.commit().
	 */
	final void showSmsResult() {
		if(!this.activated) {
    		new AlertDialog.Builder(getActivity())
				.setMessage("There has been a problem activating the Vantor application.  Please request another activation SMS.  If the problem continues please contact the organisations helpdesk.")
				.setPositiveButton("Close", new SmsProblemDialogListener(this)).show();
		}
		else {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ActivateSuccessFragment fr = new ActivateSuccessFragment();
			fr.setLogoId(this.activationId);

			ft.replace(R.id.fragment_container, fr);
			ft.commit();
		}
	}
}

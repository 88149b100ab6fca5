package com.fenvolin.android.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.List;

/**
 * The launch target for application startup
 * or error if our security check fails
 * <p />
 * If there are no records, it goes to NotActivated.
 */
public class Splash extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String className = Splash.class.getName();

	ProgressBar progressBar;
	boolean firstRun = true;
	int progress = 0;
	Handler handler = new Handler();
	//If this value is true, we were called via a text message and have been given an activation code
	private boolean smsActivate = false;
	//If we have been started from an SMS Activation code this will hold it
	private String smsMessage = "";
	//Whether the "done" text has been shown
	boolean progressReported = false;
	//Used to track our self-check stages
	int stage = 0;
	//Track whether we have failed any security check
	boolean securityFailed = false;
	
	private boolean urlActivate = false;
	private String urlMessage = "";

	//Track our worker thread
	private Thread worker = null;
	//Are we visible to the user
	private boolean resumed = false;
	//Set when the transition came while not visible; onResume performs it then
	private boolean navigatePending = false;
	//Allows us to finish on the UI thread
	final Handler mainHandler = new Handler();
	final Runnable finishTask = new NavigateTask(this);

	/**
	 * Reads the launching intent and fills in version and year.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		smsActivate = getIntent().getBooleanExtra("com.fenvolin.android.SMSActivate", false);
		String intentAction = getIntent().getAction();
		if (smsActivate) {
			smsMessage = getIntent().getStringExtra("com.fenvolin.android.SMSActivateMessage");
		}
		// A VIEW launch carries its activation text as the intent data string.
		if (intentAction != null && intentAction.equals(Intent.ACTION_VIEW)) {
			urlMessage = getIntent().getDataString();
			urlActivate = true;
		}
		
		((ApplicationObject) getApplication()).autoLock = false;
		
		// autoLock is cleared first and set only for notification launches, so a plain launch
		// never inherits it. label holds the code later matched against stored records.
		if (getIntent().hasExtra("notification"))
		{
			((ApplicationObject) getApplication()).autoLock = true;		
			((ApplicationObject) getApplication()).label=getIntent().getStringExtra("notificationCode"); 
		}		
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		TextView tView2 = (TextView) findViewById(R.id.textview_message2);
		String version = "";
		// On lookup failure the version stays empty and the label shows without it.
		try {
			version =
				getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nfe) {

		}
		tView2.setText(tView2.getText() + version);
		TextView tView3 = (TextView) findViewById(R.id.textview_message3);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		tView3.setText(tView3.getText() + " " + year);
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;

		NotificationManager mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Opening the splash clears every notification of this app, including the one that
		// launched it.
		mManager.cancelAll();
		
		((ApplicationObject) getApplication()).pending=isGooglePlayAvailable();
        
		// onResume repeats, but the startup checks run once per instance.
		if(firstRun) {
			firstRun=false;
			worker = new StartupThread(this);
			worker.start();
		} else if (navigatePending) {
			navigateNext();
		}
	}
	
    private boolean isGooglePlayAvailable()
    {
    	return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)==ConnectionResult.SUCCESS;
    }	
	
	final void navigateNext() {
		// When not visible the call is kept for onResume.
		navigatePending = !resumed;
		if (resumed) {
			if (securityFailed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("The Emue application has failed a security check.")
						.setPositiveButton("Close", new ExitListener(this)).show();
			} else {
				Intent intent = new Intent();
				// SMS activation wins when both SMS and URL data are present.
				if (smsActivate) {
					intent.setClass(this, ActivateSMS.class);
					intent.putExtra("com.fenvolin.android.URLActivateMessage", smsMessage);
				} else if (urlActivate) {
					//same activity with different data
					intent.setClass(this, ActivateSMS.class);
					intent.putExtra("com.fenvolin.android.URLActivateMessage", urlMessage);
				} else {
					int count = RecordStorage.countRecords(this);
					if (count == 0) {
						intent.setClass(this, NotActivated.class);
					} else {
						Organisation row;
						ApplicationObject ao = (ApplicationObject) getApplication();
						// Exactly one record enables the app directly; with several the user picks
						// one, unless a notification label selects it.
						if (count == 1) {
							ao.enabled = true;
						} else {
							ao.enabled = false;
						}
                        
						if((!ao.enabled) && ((ApplicationObject) getApplication()).autoLock)
						{
							//If we have received a GCM notification and have multiple labels.
							//Try and match the notification code with the stored label
							boolean found=false;
							List<Organisation> entries = RecordStorage.loadAllRecords(this);
							// No break, so when several labels match the last one wins.
							for (int idx = 0; idx < entries.size(); idx++) {
								row = entries.get(idx);
								if (row.uniqueName.equals(((ApplicationObject) getApplication()).label)) {
									ao.recordNumber = row.recordNumber;
									found=true;
								}
							}
							// Without a match the first record is used and autoLock is cleared,
							// giving the normal multi-record menu.
							if(!found)
							{
								row = RecordStorage.loadFirstRecord(this);
								ao.recordNumber = row.recordNumber;
								((ApplicationObject) getApplication()).autoLock = false;
							}
						}else //otherwise simply take the first one
						{	
							row = RecordStorage.loadFirstRecord(this);
							ao.recordNumber = row.recordNumber;
						}
						intent.setClass(this, TabMenu.class);
					}
				}
				// Together with finish(), keeps Splash off the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

}

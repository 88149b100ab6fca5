package com.fenvolin.android.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolin.android.R;
import com.fenvolin.android.navigation.TabFragmentStack;
import com.fenvolin.android.navigation.TabNavigationActivity;

/**
 * Form for entering a serial number and activation code. The check runs on ActivateThread, and the
 * result comes back through handler.
 */
public class ActivateFragment extends Fragment {

	private static String TAG = ActivateFragment.class.getName();
	
	private TextView serialNumberView;
	private TextView activationCodeView;
	private ScrollView scrollView;
	Button activateButton;
	ProgressBar progressBar;
	
	/**
	 * Passed unchanged to RemoteClient.registerDevice as its last argument.
	 */
	int activationMode;
	int activationId;
	/**
	 * Written by ActivateThread and read only after showResultRunnable has been posted to handler.
	 */
	boolean activated = false;
	String serverUrl = "";
	String serialNumber = "";
	String activationCode = "";
	
	/**
	 * Chooses between the two navigation paths in showActivationResult. setActionBarHandled must
	 * be called before onCreateView for the flag to take effect there.
	 */
	private boolean actionBarHandled = false;
	/**
	 * True only between onResume() and onPause(). A result that arrives outside that window is
	 * dropped.
	 */
	private boolean resumed = false;
	
	final Handler handler = new Handler();
	final Runnable showResultRunnable = new ActivationResultRunnable(this);
	
	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retValue = null;

		retValue = inflater.inflate( R.layout.activate2, container, false);

		scrollView = (ScrollView) retValue.findViewById(R.id.scrollview_activate2);
		serialNumberView = (TextView) retValue.findViewById(R.id.textview_activatesn);
		activationCodeView = (TextView) retValue.findViewById(R.id.textview_activatecode);
		progressBar = (ProgressBar) retValue.findViewById(R.id.progressBar_activate2);
		activateButton = (Button) retValue.findViewById(R.id.btn_activate2);
		if(!this.actionBarHandled)
			this.setHasOptionsMenu(true);
		
		activateButton.setOnClickListener(new ActivateClickListener(this));
	
		return retValue;
	}

	public void setActivationMode(int mode) {
		this.activationMode = mode;
	}
	
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	/**
	 * Both values are read here, before the thread starts, so later edits don't change the
	 * request. Only an empty value is rejected; whitespace passes.
	 */
	@SuppressWarnings("deprecation")
	public void onActivateClicked(View sender) {
		this.serialNumber = this.serialNumberView.getText().toString();
		this.activationCode = this.activationCodeView.getText().toString();
		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.serialNumberView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(this.activationCodeView.getWindowToken(), 0);
		scrollView.smoothScrollTo(0, 0);

		if (this.serialNumber.length() == 0) {
			new AlertDialog.Builder(getActivity())
				.setMessage("The Serial Number must contain a value.")
				.setPositiveButton("Close", new SerialNumberDialogListener(this)).show();
		} else if (this.activationCode.length() == 0) {
			new AlertDialog.Builder(getActivity())
				.setMessage("The Activation Code must contain a value.")
				.setPositiveButton("Close", new ActivationCodeDialogListener(this)).show();
		} else {
			// do the activation
			this.activateButton.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
			// The button hidden above takes no clicks, so only one attempt runs at a time. It
			// comes back through onStart() or ActivateFailedListener.
			this.runActivation();
	        }

	}
	
	/**
	 * Shows the button again, so a result dropped while not resumed doesn't leave the progress bar
	 * in its place.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// make sure the progress bar is not visible
		this.activateButton.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
        // This is undone with false in onStop(). Both calls happen only when actionBarHandled is false.
        if(!this.actionBarHandled)
    		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		this.resumed = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
        if(!this.actionBarHandled)
    		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	
	public void setActionBarHandled() {
		this.actionBarHandled = true;
	}
	
	protected void runActivation() {
		new ActivateThread(this).start();
	}

	/**
	 * Runs on handler's thread. Without actionBarHandled, the success screen replaces
	 * fragment_container and addToBackStack(null) is called before the commit. With it, the current tab's
	 * fragment is replaced and the continue button is hidden.
	 */
	final void showActivationResult() {
		if (this.resumed){
			if (this.activated) {
				if(!this.actionBarHandled) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ActivateSuccessFragment fr = new ActivateSuccessFragment();
					fr.setLogoId(this.activationId);
					ft.replace(R.id.fragment_container, fr);
					ft.addToBackStack(null);
					ft.commit();
				}
				else {
					TabFragmentStack tab = this.getNavigationActivity().getCurrentTab();
					ActivateSuccessFragment fr = new ActivateSuccessFragment();
					fr.setLogoId(this.activationId);
					fr.hideContinueButton();
					this.getNavigationActivity().replaceFragment(tab, fr);
				}
			} else {
				// Any false result from RemoteClient.registerDevice ends up here. The listener restores
				// the button so the user can try again.
				new AlertDialog.Builder(getActivity())
				.setMessage("Either the serial number and activation code are incorrect or the activation period has expired.  Please check the serial number and activation code are correct.")
				.setPositiveButton("Close", new ActivateFailedListener(this)).show();
			}
		}
	}
	
	public TabNavigationActivity getNavigationActivity() {
    	return (TabNavigationActivity)getActivity();
    }
}

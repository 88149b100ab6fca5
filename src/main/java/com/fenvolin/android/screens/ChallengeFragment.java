/*
 * Screen that checks a typed code against the currently selected record. ChallengeTextWatcher
 * starts the check once the input reaches the expected length, and checkRunnable and
 * navigateRunnable wrap checkChallenge and openNextScreen for posting to handler. checkChallenge
 * verifies the code with PinHelper.verifyPin, wipes its char copy and shows the success or failure
 * text, starting a LongDelayPoster thread on success. openNextScreen moves the current tab on to
 * PinInputFragment.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.navigation.TabFragmentStack;
import com.fenvolin.android.remote.PinHelper;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.ConfigStore;

public class ChallengeFragment extends Fragment {

	private static final String TAG = ChallengeFragment.class.getName();
    
    /**
     * Package-private, like progressBar and scrollView, so ChallengeTextWatcher can read the
     * input, hide the keyboard, scroll to the top and show the progress bar.
     */
    EditText challengeInput;
    ProgressBar progressBar;
    private TextView modeNameView;
    private TextView successView;
    private TextView failedView;
    ScrollView scrollView;
    
    /**
     * Set once in onCreateView from the selected record's modeCRName and shown in modeNameView.
     */
    private String modeName;
    private boolean challengeChecking;
    
    /**
     * True only between onResume() and onPause(). checkChallenge and openNextScreen do nothing
     * while it is false, so posts that arrive after onPause() are ignored.
     */
    private boolean visible = false;
    
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    final Handler handler = new Handler();
	final Runnable checkRunnable = new ChallengeCheckRunnable(this);
	final Runnable navigateRunnable = new ChallengeNavigateRunnable(this);
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retValue = null;
		
		// On API 11 and later the layout is inflated through a clone of the inflater wrapped in
		// the EmueThemeLight theme; older versions use the inflater as given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(), R.style.EmueThemeLight);
			LayoutInflater localInflater = inflater.cloneInContext(ctx);
			retValue = localInflater.inflate( R.layout.challenge, container, false);
		}
		else {
			retValue = inflater.inflate( R.layout.challenge, container, false);
		}
		
		this.challengeInput = (EditText) retValue.findViewById(R.id.edittext_challenge);
		this.progressBar = (ProgressBar) retValue.findViewById(R.id.progressbar_challenge);
		this.modeNameView = (TextView) retValue.findViewById(R.id.textview_modeNameChallenge);
		this.successView = (TextView) retValue.findViewById(R.id.textview_challengeSuccess);
		this.failedView = (TextView) retValue.findViewById(R.id.textview_challengeFailed);
		this.scrollView = (ScrollView) retValue.findViewById(R.id.scrollview_challenge);
		
		this.challengeChecking = false;
		this.progressBar.setVisibility(View.INVISIBLE);
		this.successView.setVisibility(View.INVISIBLE);
		this.failedView.setVisibility(View.INVISIBLE);
		
		ApplicationObject theApp = (ApplicationObject)getActivity().getApplication();
		// The application's recordNumber must name a stored record here, since the loaded record
		// is used directly.
		this.modeName = RecordStorage.loadRecord(getActivity(), theApp.recordNumber).modeCRName;
		this.modeNameView.setText(this.modeName);		
		// The key listener set here replaces the EditText's default one, so it governs how key
		// presses reach the text.
		this.challengeInput.setKeyListener(new ChallengeKeyListener(this));
		
		challengeInput.addTextChangedListener(new ChallengeTextWatcher(this));
		
		return retValue;
	}

	/**
	 * The cast throws ClassCastException unless the hosting activity is a TabNavigationActivity.
	 */
	public com.fenvolin.android.navigation.TabNavigationActivity getNavigationActivity() {
    	return (com.fenvolin.android.navigation.TabNavigationActivity)getActivity();
    }
	
	@Override
	public void onStart() {
		// Clears any entered code before super.onStart().
		this.challengeInput.setText(new String(""));
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.visible = true;
		// Resets the screen on every onResume(): the input is emptied and shown, and both result texts
		// are hidden, including after a failure.
		this.challengeInput.setText(new String(""));
		this.challengeInput.setVisibility(View.VISIBLE);
		this.successView.setVisibility(View.INVISIBLE);
		this.failedView.setVisibility(View.INVISIBLE);
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		this.visible = false;
		this.progressBar.setVisibility(View.INVISIBLE);
		// Clearing on pause means a partly typed code does not survive leaving the screen.
		this.challengeInput.setText(new String(""));
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.challengeInput.getWindowToken(), 0);
	}
	
	final void checkChallenge() {
		if(visible) {
			// A char array is what verifyPin takes and what ConfigStore.clear wipes afterwards; a
			// String copy could not be overwritten in place.
			char[] challenge = new char[this.challengeInput.getText().length()];
	    	for(int i = 0; i < challenge.length; i++) {
	    		challenge[i] = this.challengeInput.getText().charAt(i);
	    	}
	    	ApplicationObject theApp = (ApplicationObject)getActivity().getApplication();
			// recordNumber is read from the same application field ChallengeTextWatcher used to
			// get the expected length.
			boolean result = PinHelper.verifyPin(getActivity(), theApp.recordNumber, challenge);
			// wipe the entered code from memory
			ConfigStore.clear(challenge);
			// The input is cleared and hidden on both outcomes. After a failure it comes back only
			// when onResume() runs again.
			this.challengeInput.setText(new String(""));
			this.progressBar.setVisibility(View.INVISIBLE);
			this.challengeInput.setVisibility(View.INVISIBLE);
			if(result) {
				this.successView.setVisibility(View.VISIBLE);
				// Only success starts a LongDelayPoster thread; after a failure the screen stays
				// on failedView with the input hidden.
				Thread thread = new Thread(new LongDelayPoster(this));
				thread.start();
			}
			else {
				this.failedView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	final void openNextScreen() {
		if(visible) {
			// A fresh PinInputFragment replaces this one in the current tab's stack.
			TabFragmentStack tab = this.getNavigationActivity().getCurrentTab();
			PinInputFragment fr = new PinInputFragment();
			this.getNavigationActivity().replaceFragment(tab, fr);
		}
	}
}

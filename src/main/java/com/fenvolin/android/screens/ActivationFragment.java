/*
 * Collects an activation URL, checks it on a background ActivationThread and then moves on to an
 * ActivateFragment. A click on the activate button reads the URL, hides the keyboard and swaps the
 * button for a progress bar. The thread writes reachable, validUrl and pageMode into this fragment
 * and posts proceedTask to handler, which calls proceed on the thread that built the fragment.
 * proceed only acts while resumed, so a result that arrives while paused is dropped and the
 * progress bar stays until onStart resets it. markDone switches the next step to the tab stack and
 * leaves the action bar alone; for the options menu it must be called before onCreateView.
 */
package com.fenvolin.android.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class ActivationFragment extends Fragment {

	private static String TAG = ActivationFragment.class.getName();

	private ScrollView scrollView;
	private TextView urlView;
	ProgressBar progressBar;
	Button activateButton;

	/**
	 * Results written by ActivationThread and read by proceed: whether a server answered, the URL
	 * to hand on, and the protocol version reported; pageMode stays 1 if no check ever sets it.
	 */
	boolean reachable = false;
	/**
	 * Copy of the URL field, taken on the UI thread before the worker starts, so the thread never
	 * reads the view.
	 */
	String urlText = "";
	String validUrl = "";
	int pageMode = 1;
	
	/**
	 * When set, proceed goes through the tab navigation and the options menu and up arrow are left
	 * untouched.
	 */
	private boolean manuallyDone = false;
	/**
	 * True only between onResume and onPause; proceed checks it.
	 */
	private boolean resumed = false;
	

	/**
	 * Created with the fragment, so tasks posted here run on the looper of the thread that
	 * constructed it; the worker uses it to get back to that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * One reusable task; every finished check posts it exactly once.
	 */
	final Runnable proceedTask = new ProceedTask(this);

	/**
	 * @brief Proceed
	 * 
	 * Carry on to the next activation step
	 */

	final void proceed() {
		// only continue while the fragment is active

		if (resumed) {

			// For a typed https URL this is the raw check result; otherwise it is true only when
			// the https form or the http fallback answered.
			if (reachable == true) {
				// Not marked done: the fragment sits in the plain fragment_container, so it is
				// replaced there and kept on the back stack, and Back returns to the URL entry.
				if (!manuallyDone) {
					final android.support.v4.app.FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
					final ActivateFragment fragment = new ActivateFragment();
					fragment.setServerUrl(validUrl);
					fragment.setActivationMode(pageMode);
					transaction1.replace(R.id.fragment_container, fragment);
					transaction1.addToBackStack(null);
					transaction1.commit();
				} else {
					
					// Marked done: the replacement goes through the current tab's stack so the tab
					// navigation keeps track of it.
					final TabFragmentStack stack = getNavigationActivity().getCurrentTab();
					final ActivateFragment fragment = new ActivateFragment();
					fragment.setServerUrl(validUrl);
					fragment.setActivationMode(pageMode);
					
					// Passes the done state on, as this fragment also skips action bar changes
					// when done.
					fragment.setActionBarHandled();
					
					getNavigationActivity().replaceFragment(stack, fragment);
					
				}
			} else {
				// Unreachable: the dialog's button goes to ErrorDismissListener, which shows the
				// activate button again so the user can edit the URL and retry.
				new AlertDialog.Builder(getActivity())
						.setMessage(
								"The organisation's activation server could not be reached.  "
										+ "Please verify that you have entered the URL as supplied.  If the problem persists "
										+ "please contact the organisation's helpdesk.")
						.setPositiveButton("Close",
								new ErrorDismissListener(this)).show();


			}
		}
	}
	
	/**
	 * @brief Mark Done
	 * 
	 * Mark as done and ready to proceed from this view.
	 */
	
	public void markDone() {
		manuallyDone = true;
	}

	/**
	 * @brief Start Activation
	 * 
	 * Perform the actual activation using a new thread.
	 */

	protected void startActivation() {
		final ActivationThread thread = new ActivationThread(this);

		thread.start();
	}

	/**
	 * @brief Create view
	 * 
	 * Create the view for this fragment.
	 */

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.activate1, container, false);

		scrollView = (ScrollView) view.findViewById(R.id.scrollview_activate1);
		urlView = (TextView) view.findViewById(R.id.textview_activateURL);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_activate1);
		activateButton = (Button) view.findViewById(R.id.btn_activate1);
		activateButton.setOnClickListener(new ActivationClickListener(this));

		// The options menu, which handles the home item below, is only enabled when not marked
		// done.
		if (!manuallyDone) {
			setHasOptionsMenu(true);
		}
				
		return (view);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal = false;
	
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up is treated exactly like the Back key.
				getActivity().onBackPressed();
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
	
		return(retVal);
	}

	/**
	 * @brief Activate Clicked
	 * 
	 * Called when the user clicks the activate button.  Start the actual
	 * activation.
	 * 
	 * @param view					Main View
	 */

	public void onActivateClicked(final View view) {
		// Captured here on the UI thread; ActivationThread reads only this copy.
		urlText = urlView.getText().toString();

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden and the view scrolled to its top before either outcome below.
		imm.hideSoftInputFromWindow(urlView.getWindowToken(), 0);
		scrollView.smoothScrollTo(0, 0);

		// Only an empty field is rejected here; prefix handling and reachability are left to
		// ActivationThread.
		if (urlText.length() == 0) {
			new AlertDialog.Builder(getActivity())
					.setMessage("The Activation URL must contain a value.")
					.setPositiveButton("Close",
							new DismissDialogListener(this)).show();

		} else {

			// The button is hidden while the check runs, so it cannot start a second check;
			// ErrorDismissListener or onStart shows it again.
			activateButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			startActivation();
		}	
	}
	
	/**
	 * @brief Reset Controls
	 * 
	 * Shows the activate button again and hides the progress bar.
	 */

	@Override
	public void onStart() {
		
		super.onStart();
		
		// Restores the idle state on every start, e.g. when Back returns here after the check has
		// moved on.
		activateButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * @brief Activate
	 * 
	 * Marks the fragment as active and updates the action bar
	 * unless marked done.
	 */

	@Override
	public void onResume() {
		super.onResume();
		
		// From now on proceed acts on posted results.
		resumed = true;
		
		// The up arrow is enabled only when not marked done; onStop turns it off again under the
		// same condition.
		if (!manuallyDone) {
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	/**
	 * @brief Deactivate
	 * 
	 * Marks the fragment as not active anymore.
	 */
	
	@Override
	public void onPause() {
		super.onPause();
		// A check finishing after this point is ignored by proceed and is not retried on resume.
		resumed = false;
	}
	
	/**
	 * @brief Reset Action Bar
	 * 
	 * Resets the action bar unless marked done.
	 */
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (!manuallyDone) {
			((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
	
	public TabNavigationActivity getNavigationActivity() {
		return ((TabNavigationActivity)getActivity());
	}

}

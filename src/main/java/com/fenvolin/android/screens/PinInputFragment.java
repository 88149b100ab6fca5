/*
 * PIN entry screen. Once four characters are typed, PinTextWatcher submits them, after
 * PinDelayThread's pause except in mode 2. submitPin turns the PIN into a result according to the
 * shared ApplicationObject's selectedMode and record number: modes 0 and 1 hand it to PinHelper
 * and show the result on a ResponseFragment pushed onto the current tab, while mode 2 stores a
 * copy in application.passwordChars and pushes FastPass2Fragment. The active flag, true only
 * between onResume and onPause, keeps a delayed submission from running on a paused screen, and
 * the field is cleared at every lifecycle step.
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
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabFragmentStack;
import com.fenvolin.android.navigation.TabNavigationActivity;
import com.fenvolin.android.remote.PinHelper;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.ConfigStore;

public class PinInputFragment extends Fragment {

	private static final String TAG = PinInputFragment.class.getName();

	private String modeName = "";
	/**
	 * Delay thread started by PinTextWatcher; nothing here stops or joins it.
	 */
	Thread worker = null;
	/**
	 * True only while resumed; submitPin does nothing when it is false.
	 */
	private boolean active = false;
	ScrollView scrollView;
	EditText pinField;
	ProgressBar progressBar;

	/**
	 * Bound to the thread that created the fragment; PinDelayThread posts submitTask through it.
	 */
	final Handler handler = new Handler();
	final Runnable submitTask = new SubmitPinTask(this);

	/**
	 * @brief Submit PIN
	 * 
	 * Called to actually calculate the response once the actual PIN has
	 * been entered.
	 */

	public void submitPin() {

		if (active) {
			// The PIN is copied character by character into a char array rather than a String, so
			// that array can be handed to ConfigStore.clear afterwards.
			final char[] pin = new char[pinField.getText().length()];

			for (int loop = 0; loop < pin.length; loop++) {
				pin[loop] = pinField.getText().charAt(loop);
			}

			final ApplicationObject application = (ApplicationObject) getActivity()
					.getApplication();

			final char[] response;

			// selectedMode picks the operation: 0 encrypts, 1 decrypts, 2 keeps the PIN as a
			// password, and any other value gives a null response.
			if (application.selectedMode == 0) {

				// encrypt PIN, calculate response (ENCRYPT mode)
				
				response = PinHelper
						.encryptPin(getActivity(), application.recordNumber, pin);
			} else {

				if (application.selectedMode == 1) {

					// calculate response (DECRYPT mode)
					
					response = PinHelper.decryptPin(getActivity(),
							application.recordNumber, pin);

				} else {
					if (application.selectedMode == 2) {
						// Mode 2 keeps its own copy in the application before the local array is
						// cleared below; no response is computed.
						application.passwordChars = new char[pin.length];
						System.arraycopy(pin, 0, application.passwordChars, 0,
								pin.length);
						response = null;
					} else {
						response = null;
					}
				}
			}

			// We don't keep the PIN in memory.

			ConfigStore.clear(pin);
			// The watcher sees length 0 here and does not submit again.
			pinField.setText(new String(""));

			// show the next screen.

			if (application.selectedMode == 2) {
				// Mode 2 goes on to FastPass2Fragment; all other modes, including unknown ones
				// with a null response, go to ResponseFragment.
				final TabFragmentStack stack = getNavigationActivity().getCurrentTab();
				final FastPass2Fragment fastpassFragment = new FastPass2Fragment();
				getNavigationActivity().pushFragment(stack, fastpassFragment);
			} else {
				final TabFragmentStack stack = getNavigationActivity().getCurrentTab();
				final ResponseFragment responseFragment = new ResponseFragment();
				// The ResponseFragment gets the mode name shown on this screen and the computed
				// response before it is pushed.
				responseFragment.setModeName(this.modeName);
				responseFragment.setResponse(response);
				
				getNavigationActivity().pushFragment(stack, responseFragment);
			}
		}
	}

	/**
	 * @brief Create view
	 * 
	 * Create the view for this fragment.  The actual PIN entry
	 * screen.
	 */

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = null;
		
		// On Honeycomb and later the layout is inflated through a copy of the inflater themed with
		// EmueThemeLight; older versions use the inflater as given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
        	ContextThemeWrapper app = new ContextThemeWrapper(getActivity(), R.style.EmueThemeLight);
        	LayoutInflater liAux = inflater.cloneInContext(app);
        	view = liAux.inflate(R.layout.pininput, container, false);
		
        } else {
        	
        	view = inflater.inflate(R.layout.pininput, container, false);
        }
		
		super.onCreate(savedInstanceState);

		// find and modify controls, etc

		pinField = (EditText) view.findViewById(R.id.edittext_enterPIN);
		pinField.setText(new String(""));
		scrollView = (ScrollView) view.findViewById(R.id.scrollview_pinInput);

		final ApplicationObject application = (ApplicationObject) getActivity()
				.getApplication();
		final Organisation record = RecordStorage.loadRecord(
				getActivity(), application.recordNumber);
		final TextView modeNameView = (TextView) view.findViewById(R.id.textview_modeName);

		// The mode name comes from the current record, picked by the same selectedMode values as
		// submitPin; for any other mode it stays empty.
		if (application.selectedMode == 0) {
			modeName = record.modeOTPName;
		} else {
			if (application.selectedMode == 1) {
				modeName = record.modeCRName;
			} else {
				if (application.selectedMode == 2) {
					modeName = record.fpTitle;
				}
			}
		}

		modeNameView.setText(modeName);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar_calc);
		progressBar.setVisibility(View.INVISIBLE);

		// dynamic click listeners

		pinField.setKeyListener(new PinKeyListener(this));
		// Keys go to PinKeyListener, and the text watcher starts submission at four characters.
		pinField.addTextChangedListener(new PinTextWatcher(this));

		return (view);
	}

	/**
	 * @brief Clear PIN
	 * 
	 * Clears the PIN field.
	 */

	@Override
	public void onStart() {

		// Cleared before super.onStart on every start; the empty text does not trigger the
		// watcher's submit.
		pinField.setText(new String(""));

		super.onStart();

	}

	/**
	 * @brief Activate
	 * 
	 * Marks the fragment as active and clears the PIN field.
	 */

	@Override
	public void onResume() {
		super.onResume();
		active = true;
		
		pinField.setText(new String(""));

	}

	/**
	 * @brief Deactivate
	 * 
	 * Marks the fragment as inactive, clears the PIN field and
	 * hides the soft keyboard.
	 */

	@Override
	public void onPause() {

		super.onPause();
		// Cleared first, so a PinDelayThread that fires later finds the screen inactive; the
		// progress bar is then hidden and the PIN wiped.
		active = false;
		progressBar.setVisibility(View.INVISIBLE);
		pinField.setText(new String(""));

		// HIDE THE SOFT INPUT

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
	}
	
	public TabNavigationActivity getNavigationActivity() {
		return ((TabNavigationActivity)getActivity());
	}

}

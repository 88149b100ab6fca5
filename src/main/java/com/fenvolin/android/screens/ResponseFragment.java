/*
 * Shows a computed response with its mode name, copies it to the clipboard when the image is
 * tapped, and returns to the root of the tab menu after 60 seconds. Each onResume starts a
 * TimeoutThread and stores it in timeoutThread; onPause clears that field and interrupts the
 * thread, which posts timeoutTask only if it is still the stored timer. ClipboardHideThread hides
 * the copy hint three seconds later by posting hideHintTask, and both posted tasks check resumed
 * before touching the UI. setModeName and setResponse must be called before the view is created,
 * since onCreateView reads them.
 */
package com.fenvolin.android.screens;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.R;
import com.fenvolin.android.activity.TabMenu;

public class ResponseFragment extends Fragment {

	private static String TAG = ResponseFragment.class.getName();

	private TextView clipboardHint;
	private ImageView authImage;
	/**
	 * Set by PinInputFragment before the push; when null, the screen shows an empty response.
	 */
	private char[] response;
	private String modeName;
	private TextView responseView;
	// The current start's timer; a timer that is no longer this one posts nothing.
	volatile Thread timeoutThread = null;
	private Thread hideHintThread = null;

	/**
	 * True between onResume and onPause; the posted tasks act only while it is set.
	 */
	private boolean resumed = false;
	
	/**
	 * Created with the fragment; the timer and hint threads post their tasks here to run on that
	 * thread.
	 */
	final Handler handler = new Handler();
	final Runnable timeoutTask = new ReturnToMenuTask(this);
	final Runnable hideHintTask = new HideHintTask(this);

	/**
	 * @brief Hide hint
	 * 
	 * Needs to run as task as dismissed from separate thread
	 */

	final void hideClipboardHint() {
		// A hide posted after the fragment paused is dropped.
		if (resumed) {
			clipboardHint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @brief Exit to menu
	 * 
	 * Called from the timer thread when the response
	 * times out.  Return to the tab menu.
	 */

	final void exitToMenu() {
		// A timeout that reaches a paused fragment does nothing; the hosting activity must be a
		// TabMenu.
		if (resumed) {
			((TabMenu) getActivity()).popToRootFragment();
		}
	}

	/**
	 * @brief Create view
	 * 
	 * Create the view for this fragment
	 */

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.response, container, false);

		String responseText;

		if (response != null) {
			responseText = new String(response);
		} else {
			responseText = "";
		}
		
		responseView = (TextView) view.findViewById(R.id.textview_response);

		// format the response in a slightly friendly format.

		if (responseText.length() == 6) {
			// Six characters are split 3 and 3, e.g. 123456 becomes 123 456; eight are split 4 and
			// 4, e.g. 12345678 becomes 1234 5678; any other length is shown unchanged.
			responseView.setText(responseText.substring(0, 3) + " "
					+ responseText.substring(3, 6));
		} else {
			if (responseText.length() == 8) {
				responseView.setText(responseText.substring(0, 4) + " "
						+ responseText.substring(4, 8));
			} else {
				responseView.setText(responseText);
			}
		}

		((TextView) view.findViewById(R.id.textview_modeNameResponse))
				.setText(modeName);

		clipboardHint = (TextView) view.findViewById(R.id.textview_clipboard);
		// The hint starts hidden, and only a copy shows it.
		clipboardHint.setVisibility(View.INVISIBLE);
		authImage = (ImageView) view.findViewById(R.id.imageView_authResponse);
		authImage.setOnClickListener(new CopyClickListener(this));
		
		// Adds the response menu, whose exit item finishes the whole activity.
		setHasOptionsMenu(true);

		return (view);
	}
	
	@Override
	public void onCreateOptionsMenu (final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.response, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	void setModeName(final String modeName) {
		this.modeName = modeName;
	}
	
	void setResponse(final char [] response) {
		this.response = response;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean retVal = false;
	    
		switch (item.getItemId()) {
	        case R.id.menu_item_exit:
	            this.getActivity().finish();
	            retVal = true;
	            break;
	        default:
	            retVal = super.onOptionsItemSelected(item);
	            break;
	            
	    }
		
		return(retVal);
	}

	/**
	 * @brief Copy Clicked
	 * 
	 * Clicked by the user.  Should copy the response to the clipboard.
	 * 
	 * @param view					Main View
	 */

	public void onCopyClicked(final View view) {
		clipboardHint.setVisibility(View.VISIBLE);

		final ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(getActivity().CLIPBOARD_SERVICE);

		// The clipboard gets the response without the space added for display.
		clipboard.setText(new String(response));

		// Each tap starts its own hide thread, and the first one to finish hides the hint.
		hideHintThread = new ClipboardHideThread(this);
		hideHintThread.start();
	}
	

	/**
	 * @brief Start Timeout
	 * 
	 * Does virtually nothing.  Just starts a timeout for
	 * the 60 second timeout interval.
	 */

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;
		// A new timer on every resume, so the 60 seconds start again whenever the screen comes
		// back.
		timeoutThread = new TimeoutThread(this);
		timeoutThread.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// The field is cleared before the interrupt, so the woken timer sees it is no longer
		// current and posts nothing; e.g. a pause after 10 seconds ends that timer without leaving
		// the screen.
		final Thread timer = timeoutThread;
		timeoutThread = null;
		timer.interrupt();
	}
}

package com.fenvolin.android.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvolin.android.R;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.navigation.TabFragmentStack;
import com.fenvolin.android.navigation.TabNavigationActivity;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.CheckResult;

/**
 * FastPASS mode 1.  Sends the FastPASS check to the server on a background thread.
 * If the check succeeds, the PIN input screen is pushed; otherwise the button is shown
 * again so the user can retry.
 */
public class FastPass1Fragment extends Fragment {
    /**
     * The name of this class, for logging to LogCat.
     */
    private static final String TAG = FastPass1Fragment.class.getName();

    /**
     * The button the user can press to initiate the FastPASS operation.
     */
    private Button button;

    /**
     * A progress bar shown while checking the operation is running.
     */
    private ProgressBar progressBar;

    /**
     * The check result for the FastPASS mode 1.
     */
    CheckResult result;

    /**
     * Indicates that this fragment is started.
     */
    private boolean started = false;

    /**
     * Handler object for the thread running this fragment.
     */
    final Handler handler = new Handler();

    /**
     * Runnable that updates the screen once the check has finished.
     */
    final Runnable updateRunnable = new FastPass1UpdateRunnable(this);

    /**
     * Creates the fragment.
     */
    public FastPass1Fragment() {
        // Assume that the check failed in the case when it failed to complete successfully
        result = CheckResult.ERROR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetch the layout file
        View view = inflater.inflate(R.layout.fastpass1, container, false);

        // Find the button and progress bar, and set the button text
        button = (Button) view.findViewById(R.id.fp1Button);
        progressBar = (ProgressBar) view.findViewById(R.id.fp1ProgressBar);

        // The record is chosen by the application object's recordNumber; its fpCheckButton
        // becomes the retry button label.
        Organisation organisation = RecordStorage.loadRecord(getActivity(), ((ApplicationObject) getActivity().getApplication()).recordNumber);
        button.setText(organisation.fpCheckButton);
        button.setOnClickListener(new FastPass1ClickListener(this));

        return view;
    }

    /**
     * Processes the event when the FastPASS mode 1 button is pressed.  This function starts the check again.
     *
     * @param view the view link from the child view for the fragment
     */
    public void onButtonClick(View view) {
        startCheck();
    }

    /**
     * Every start runs a new check, so returning to this screen repeats the server request. It
     * runs after onCreateView, so button and progressBar are already set.
     */
    @Override
    public void onResume() {
        super.onResume();
        started = true;
        startCheck();
    }

    /**
     * Clearing started makes updateStatus ignore any result that arrives while the fragment is
     * stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        started = false;
    }

    /**
     * Executes when the check thread completes.  Shows the button again if the check
     * fails, with a toast on error.  Otherwise, pushes the PIN input screen.
     */
    final void updateStatus() {
        // The check thread sets result before it posts this update, so the value read here is the
        // finished one.
        if (started) {
            // Any result other than FALSE or ERROR counts as success and pushes the PIN screen.
            if (result == CheckResult.FALSE) {
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if (result == CheckResult.ERROR) {
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Context context = getActivity().getApplicationContext();
                String text = "Error checking server!";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            } else {
                // Prompt the user for the PIN number
                TabFragmentStack stack = getNavigationActivity().getCurrentTab();
                PinInputFragment fragment = new PinInputFragment();
                getNavigationActivity().pushFragment(stack, fragment);
            }
        }
    }

    /**
     * Hides the button, shows the progress bar and starts the server check on a
     * background thread.
     */
    protected void startCheck() {
        // Hiding the button while a check runs stops a second check from being started by a click;
        // onButtonClick also comes through here.
        button.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Run the check on a background thread
        new FastPass1CheckThread(this).start();
    }

    /**
     * The cast requires the hosting activity to be a TabNavigationActivity.
     */
    public TabNavigationActivity getNavigationActivity() {
        return (TabNavigationActivity) getActivity();
    }
}

package com.fenvolin.android.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.android.R;
import com.fenvolin.android.activity.TabMenu;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.dataTransfer.Organisation;
import com.fenvolin.android.storage.RecordStorage;
import com.fenvolin.android.util.CheckResult;

/**
 * FastPASS mode 2. Sends the approval request on a background thread when the view is created,
 * then shows a tick or a cross with the record's success or fail text. A one-minute timer started
 * on each start calls the activity's onResponseTimeout if the fragment is still started; a stop
 * ends it.
 */
public class FastPass2Fragment extends Fragment  {
    private static final String TAG = FastPass2Fragment.class.getName();

    private RelativeLayout layout;
    private TextView statusText;
    private TextView messageText;
    private ProgressBar progressBar;
    private ImageView tickImage;
    private ImageView crossImage;
    /**
     * Written by the check thread; stays ERROR until the check finishes.
     */
    CheckResult status;
    private boolean started = false;
    /**
     * Set when the result came while stopped, so the next start shows it.
     */
    private boolean refreshPending = false;
    /**
     * The current start's timer; a timer that is no longer this one posts nothing.
     */
    volatile Thread timeoutThread;

    public FastPass2Fragment() {
        this.status = CheckResult.ERROR;
        this.timeoutThread = null;
    }

    /**
     * Each start launches a new one-minute timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        started = true;
        timeoutThread = new FastPass2TimeoutThread(this);
        timeoutThread.start();
        if (refreshPending) {
            refreshView();
        }
    }

    /**
     * Clearing started makes refreshView and closeTabMenu do nothing while the fragment is
     * stopped; the timer of this start is ended.
     */
    @Override
    public void onPause() {
        super.onPause();
        started = false;
        Thread timer = timeoutThread;
        timeoutThread = null;
        timer.interrupt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Fetch the layout file
        View view = inflater.inflate(R.layout.fastpass2, container, false);

        // Extract field values
        layout = (RelativeLayout) view.findViewById(R.id.layout_fastPASS2);
        statusText = (TextView) view.findViewById(R.id.textview_modeNameFastPASS2);
        messageText = (TextView) view.findViewById(R.id.textview_messageFastPASS2);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_fastPASS2);
        tickImage = (ImageView) view.findViewById(R.id.imageView_tickFastPASS2);
        crossImage = (ImageView) view.findViewById(R.id.imageView_crossFastPASS2);

        // Populate the fields
        Organisation organisation = RecordStorage.loadRecord(getActivity(), ((ApplicationObject) getActivity().getApplication()).recordNumber);
        statusText.setText(organisation.fpTitle);
        layout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The check starts together with the view, so recreating the view sends another approval
        // request.
        new FastPass2CheckThread(this).start();

        // Specialize the menu
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.response, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_item_exit:
                this.getActivity().finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Runs on the handler's thread after the check. ERROR and FALSE both show the fail text and
     * the cross, and only ERROR adds a toast. Any other status shows success. While stopped it is
     * kept for the next start.
     */
    final void refreshView() {
        refreshPending = !started;
        if (started) {
            // Update the view
            progressBar.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.VISIBLE);
            Organisation organisation = RecordStorage.loadRecord(getActivity(), ((ApplicationObject) getActivity().getApplication()).recordNumber);
            if (status == CheckResult.ERROR || status == CheckResult.FALSE)
            {
                messageText.setText(organisation.fpDeclineMessage);
                tickImage.setVisibility(View.INVISIBLE);
                crossImage.setVisibility(View.VISIBLE);
                if (status == CheckResult.ERROR) {
                    Context context = this.getActivity().getApplicationContext();
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, "Error checking server!", duration);
                    toast.show();
                }
            }
            else
            {
                messageText.setText(organisation.fpApproveMessage);
                tickImage.setVisibility(View.VISIBLE);
                crossImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handler object for the thread running this fragment.
     */
    final Handler handler = new Handler();

    /**
     * Runnable for updates of the view in this fragment.
     */
    final Runnable updateRunnable = new FastPass2UpdateRunnable(this);

    final Runnable exitRunnable = new FastPass2ExitRunnable(this);

    /**
     * Runs when the timer fires. It acts only while started, and the cast requires the activity to
     * be a TabMenu.
     */
    final void closeTabMenu() {
        if (started) {
            ((TabMenu) this.getActivity()).onResponseTimeout();
        }
    }
}

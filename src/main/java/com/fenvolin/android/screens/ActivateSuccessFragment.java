/*
 * Shows the success screen after activation: a logo loaded by slot ID from the app's files
 * directory, and a continue button leading into the app. setLogoId and hideContinueButton must be
 * called before onCreateView, which reads both values once; continue clicks reach
 * onContinueClicked through SuccessClickListener.
 */
package com.fenvolin.android.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvolin.android.R;
import com.fenvolin.android.activity.TabMenu;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.fenvolin.android.storage.RecordStorage;

public class ActivateSuccessFragment extends Fragment {

	private static String TAG = ActivateSuccessFragment.class.getName();
	
	private Button continueButton;
	private boolean continueHidden = false;
	private int logoId = 0;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retValue = null;

		retValue = inflater.inflate( R.layout.activatesuccess, container, false);
		
		continueButton = (Button) retValue.findViewById(R.id.btn_activatesuccess);
		ImageView logo = (ImageView) retValue.findViewById(R.id.activate_logo);
		Context applicationContext = getActivity().getApplicationContext();
		// The URI is the files directory path plus "/<logoId>l.png"; a logoId of 7 gives
		// ".../7l.png", and one never set gives "0l.png".
		logo.setImageURI(Uri.parse(applicationContext.getFilesDir() + "/" + this.logoId + "l.png"));
		if(!this.continueHidden) {
			this.continueButton.setVisibility(View.VISIBLE);
			this.continueButton.setOnClickListener(new SuccessClickListener(this));
		}
		else
			this.continueButton.setVisibility(View.INVISIBLE);
		
		return retValue;
	}
	
	public void setLogoId(int id) {
		this.logoId = id;
	}
	
	public void onContinueClicked(View sender) {
		Intent intent = new Intent();
		// The count decides the target: 0 goes to StaticListFragment.class; 1 sets enabled to true
		// and 2 or more set it to false, both then going to TabMenu with recordNumber taken from
		// the first stored record.
		int cs = RecordStorage.countRecords(getActivity());
		if (cs == 0)
			intent.setClass(getActivity(), StaticListFragment.class);
		else {
			ApplicationObject theApp = (ApplicationObject)getActivity().getApplication();
			if (cs == 1)
				theApp.enabled = true;
			else
				theApp.enabled = false;
			theApp.recordNumber = RecordStorage.loadFirstRecord(getActivity()).recordNumber;
			intent.setClass(getActivity(), TabMenu.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		getActivity().finish();
	}
	
	public void hideContinueButton() {
		this.continueHidden = true;
	}
}

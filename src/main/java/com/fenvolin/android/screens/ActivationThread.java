/*
 * Runs the server check off the UI thread, first turning the typed text into an https URL where
 * needed. It reports back by writing the fragment's validUrl, reachable and pageMode fields and
 * posting proceedTask, and every path posts it exactly once.
 */
package com.fenvolin.android.screens;

import com.fenvolin.android.remote.RemoteClient;

import java.util.Locale;

class ActivationThread extends Thread {

	final ActivationFragment fragment;
	
	ActivationThread(final ActivationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if ((fragment.urlText.length() > 8)
				&& (fragment.urlText.substring(0, 8)
						.toLowerCase(Locale.getDefault())
						.equals("https://"))) {
			fragment.validUrl = fragment.urlText;
			final RemoteClient checker = new RemoteClient(fragment.getActivity());
			fragment.reachable = checker.checkServer(fragment.urlText);
			fragment.pageMode = checker.getProtocolVersion();
			fragment.handler.post(fragment.proceedTask);
		} else {
			String url = "";
			if ((fragment.urlText.length() > 7)
					&& (fragment.urlText.substring(0, 7)
							.toLowerCase(Locale.getDefault())
							.equals("http://"))) {
				url = "https://" + fragment.urlText.substring(7, fragment.urlText.length());
			} else {
				url = "https://" + fragment.urlText;
			}

			final RemoteClient checker = new RemoteClient(fragment.getActivity());

			// The https form is tried first, and on success its URL and protocol version are kept.
			if (checker.checkServer(url)) {
				fragment.validUrl = url;
				fragment.reachable = true;
				fragment.pageMode = checker.getProtocolVersion();
				fragment.handler.post(fragment.proceedTask);
			} else {
				// try the non SSL URL only when the user typed http:// themselves; a URL without a
				// scheme is not sent in the clear

				if ((fragment.urlText.length() > 7)
						&& (fragment.urlText.substring(0, 7)
								.toLowerCase(Locale.getDefault())
								.equals("http://"))) {
					url = fragment.urlText;
				} else {
					url = null;
				}

				final RemoteClient nonsecureChecker = new RemoteClient(
						fragment.getActivity());
				// With url null, && skips checkServer, so reachable becomes false without any
				// request.
				fragment.reachable = url != null && nonsecureChecker.checkServer(url);

				if (fragment.reachable == true) {
					fragment.validUrl = url;
					fragment.pageMode = nonsecureChecker.getProtocolVersion();
				}

				// Posted on failure as well, so proceed can show the unreachable dialog.
				fragment.handler.post(fragment.proceedTask);
			}
		}
	}
}

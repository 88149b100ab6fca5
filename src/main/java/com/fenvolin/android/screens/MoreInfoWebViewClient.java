/*
 * Keeps links tapped in the more information page inside the same WebView.
 */
package com.fenvolin.android.screens;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MoreInfoWebViewClient extends WebViewClient {
    final MoreInfoFragment fragment;

    MoreInfoWebViewClient(MoreInfoFragment moreInfoFragment) {
        this.fragment = moreInfoFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // True tells the WebView that the client handled the URL, which the line above loads here.
        return true;
    }
}

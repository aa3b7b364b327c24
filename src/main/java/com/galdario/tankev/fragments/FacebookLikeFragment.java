package com.galdario.tankev.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdario.tankev.util.Constants;

/**
 * Shows the app's Facebook page.
 */
public class FacebookLikeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open inside the fragment rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.APP_FACEBOOK_URL);
        return webView;
    }
}

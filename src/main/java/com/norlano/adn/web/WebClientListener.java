package com.norlano.adn.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Told by a web creative's WebViewClient how its page loads and where it goes.
 */
public class WebClientListener {
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(String url) {
    }

    public void onNavigated(String url) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onUrlOpened(String url) {
    }
}

package com.norlano.adn.fullscreen;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norlano.adn.config.CreativeController;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.web.WebClientListener;

/**
 * Tracks loading of a web creative. Elapsed time counts from the first query after loading stops.
 */
public class WebProgressClient extends WebClientListener {
    public final CreativeController presenter;
    public final AdUnitConfig adSource;
    /**
     * -1 means timing has not started.
     */
    public long loadStartTime = -1;
    public boolean loading = true;
    public boolean mainFrameLoaded = false;

    public WebProgressClient(CreativeController presenter, AdUnitConfig adSource) {
        this.presenter = presenter;
        this.adSource = adSource;
        // Report a timeout if nothing has arrived within five seconds.
        presenter.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the page has finished or a main-frame error has been handled.
                if (mainFrameLoaded) {
                    return;
                }
                loading = false;
                WebProgressClient.this.presenter.reportLoadStatus(-2);
            }
        }, 5000);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // The end card is shown only for the first error that arrives while still loading.
        if (!mainFrameLoaded && loading) {
            presenter.showEndCard();
        }
        mainFrameLoaded = true;
        if (presenter != null) {
            presenter.reportLoadStatus(errorCode);
        }
    }

    @Override
    public void onPageFinished(String url) {
        loading = false;
        mainFrameLoaded = true;
        if (presenter != null) {
            presenter.reportLoadStatus(0);
        }
    }

    @Override
    public void onNavigated(String url) {
        loading = false;
        if (presenter != null) {
            presenter.handleUrl(url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Errors for subresources are ignored.
        if (!request.isForMainFrame()) {
            return;
        }
        if (!mainFrameLoaded && loading) {
            presenter.showEndCard();
        }
        mainFrameLoaded = true;
        if (presenter != null) {
            presenter.reportLoadStatus(errorResponse.getStatusCode());
        }
    }

    @Override
    public void onUrlOpened(String url) {
        if (presenter != null) {
            presenter.handleUrl(url);
        }
    }

    /**
     * Returns 0 while loading. The first later call fixes the start time: a call with 3000 sets
     * the start, and a later call with 4500 returns 1500.
     */
    public long getElapsed(long ifNotLoaded) {
        final long now = ifNotLoaded;
        if (loading) {
            return 0;
        }
        if (loadStartTime < 0) {
            loadStartTime = now;
        }
        return now - loadStartTime;
    }
}

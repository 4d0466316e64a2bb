/*
 * Tracks the main-frame load of a web creative and reports its outcome to the controller. A
 * finished page reports 0, main-frame errors report their code, and a posted timeout reports -2
 * when neither has happened. An early error while still loading switches to the end card. Once
 * loading stops, getElapsed measures progress from the first value it sees, which
 * FullscreenPresenter uses as playback time.
 */
package com.norlano.adn.fullscreen;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norlano.adn.config.CreativeController;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.web.WebClientListener;

public class WebProgressClient extends WebClientListener {
    public final CreativeController controller;
    public final AdUnitConfig adUnitConfig;
    public long loadStartTime = -1;
    public boolean loading = true;
    public boolean mainFrameLoaded = false;

    public WebProgressClient(CreativeController controller, AdUnitConfig adUnitConfig) {
        this.controller = controller;
        this.adUnitConfig = adUnitConfig;
        // Report a timeout if nothing has arrived within five seconds.
        controller.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the page has finished or a main-frame error has been handled.
                if (mainFrameLoaded) {
                    return;
                }
                loading = false;
                WebProgressClient.this.controller.reportLoadStatus(-2);
            }
        }, 5000);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Only the first main-frame failure while still loading switches to the end card; setting
        // mainFrameLoaded also stops the timeout from reporting.
        if (!mainFrameLoaded && loading) {
            controller.showEndCard();
        }
        mainFrameLoaded = true;
        if (controller != null) {
            controller.reportLoadStatus(errorCode);
        }
    }

    @Override
    public void onPageFinished(String url) {
        loading = false;
        mainFrameLoaded = true;
        if (controller != null) {
            controller.reportLoadStatus(0);
        }
    }

    @Override
    public void onNavigated(String url) {
        // Navigation ends loading without marking the main frame loaded, so the timeout can still
        // report.
        loading = false;
        if (controller != null) {
            controller.handleUrl(url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Subresource HTTP errors are ignored.
        if (!request.isForMainFrame()) {
            return;
        }
        if (!mainFrameLoaded && loading) {
            controller.showEndCard();
        }
        mainFrameLoaded = true;
        if (controller != null) {
            controller.reportLoadStatus(errorResponse.getStatusCode());
        }
    }

    @Override
    public void onUrlOpened(String url) {
        if (controller != null) {
            controller.handleUrl(url);
        }
    }

    /**
     * Returns 0 while loading; the first call after that fixes the start, e.g. now 1000 returns 0
     * and a later now 3500 returns 2500.
     */
    public long getElapsed(long now) {
        if (loading) {
            return 0;
        }
        if (loadStartTime < 0) {
            loadStartTime = now;
        }
        return now - loadStartTime;
    }
}

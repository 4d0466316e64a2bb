/*
 * Builds and drives one ad creative inside a ControllerView. The constructor builds a VideoPlayer
 * when the creative type is 1 and otherwise a JavaScript-enabled WebView that loads the creative
 * URL. It wraps the creative in the overlay controls and routes each control's clicks to onClick,
 * which forwards them to an event handler set later. applyState changes only the parts a state
 * sets, showEndCard switches to the end card, and release frees the player or the web view. The
 * event handler, view callback and web client are filled after construction and are checked for
 * null before use.
 */
package com.norlano.adn.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlano.adn.concurrent.MainThread;
import com.norlano.adn.lib.callback.TimerStateCallback;
import com.norlano.adn.lifecycle.CallbackProxies;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.report.AdData;
import com.norlano.adn.video.VideoPlayer;
import com.norlano.adn.web.WebClientListener;

/**
 * Shows one creative, a video (creative type 1) or a web page (else), under its controls, and
 * hands the user's actions to the event handler.
 */
public class CreativeController implements Controller, View.OnClickListener {
    public final AdUnitConfig config;
    public final boolean orientationMatches;
    public final ControllerView view;
    public VideoPlayer videoPlayer;
    public WebView webView;
    public ControllerEventHandler eventHandler;
    public ControllerView.Callback viewCallback;
    public WebClientListener webClient;
    /**
     * Set by showEndCard and never cleared here; while true, Close exits.
     */
    public boolean ended;
    public long progress;
    public long rewardCountdown;

    public CreativeController(Context context, AdUnitConfig config, boolean orientationMatches) {
        this.config = config;
        this.orientationMatches = orientationMatches;
        View creative;
        // Only creative type 1 is a video; any other value gets a web view, so at most one of
        // videoPlayer and webView is set.
        if (config.getCreativeType() == 1) {
            videoPlayer = new VideoPlayer(context, config.getCreativeUrl());
            creative = videoPlayer.view;
            // Taps on the video count as creative clicks; the web view gets no click listener here
            // because its clicks arrive as URL loads.
            creative.setOnClickListener(this);
        } else {
            // The chained assignment keeps the web view in its field for handleUrl and release
            // while also using it as the creative.
            creative = webView = createWebView(context);
        }
        view = new ControllerView(context, creative);
        view.closeButton.setOnClickListener(this);
        view.muteButton.setOnClickListener(this);
        view.exitButton.setOnClickListener(this);
        view.resumeButton.setOnClickListener(this);
        view.endCard.setOnClickListener(this);
    }

    /**
     * The page's WebViewClient feeds the web client given in the state; the page pauses and resumes
     * the ad's timer through the adTimer object.
     */
    public final WebView createWebView(Context context) {
        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        // The timer callback comes from CallbackProxies keyed by this ad's id, so the page's pause
        // and resume reach the same TimerStateCallback that other code fetches for that id.
        web.addJavascriptInterface(new TimerBridge(
                CallbackProxies.get(config.getId(), TimerStateCallback.class)), "adTimer");
        // The client reads the webClient field at each event, so a listener given later through
        // applyState still gets events; events that come while the field is null are dropped.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webClient != null) {
                    webClient.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors are forwarded, so a failing subresource such as an image
                // does not report the whole page as failed.
                if (webClient != null && request.isForMainFrame()) {
                    webClient.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (webClient != null) {
                    webClient.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (webClient != null) {
                    // A navigation started by a user gesture is reported as an opened URL; any
                    // other is reported as a plain navigation.
                    if (request.hasGesture()) {
                        webClient.onUrlOpened(request.getUrl().toString());
                    } else {
                        webClient.onNavigated(request.getUrl().toString());
                    }
                }
                // Returning true stops the web view from loading any requested URL itself, even
                // with no listener set, so the page never navigates away on its own.
                return true;
            }
        });
        web.loadUrl(config.getCreativeUrl());
        return web;
    }

    public View getView() {
        return view;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setEventHandler(ControllerEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setViewCallback(ControllerView.Callback viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void applyState(StateBuilder.State state) {
        if (state.muted != null) {
            // The label shows the action a tap would take: Unmute while muted, Mute otherwise.
            view.muteButton.setText(state.muted ? "Unmute" : "Mute");
            // A web creative only gets the label change; its page is not muted here.
            if (videoPlayer != null) {
                videoPlayer.setMuted(state.muted);
            }
        }
        if (state.closeVisible != null) {
            view.closeButton.setVisibility(state.closeVisible ? View.VISIBLE : View.GONE);
        }
        if (state.closeConfirmVisible != null) {
            view.closeConfirm.setVisibility(state.closeConfirmVisible ? View.VISIBLE : View.GONE);
        }
        if (state.webClient != null) {
            webClient = state.webClient;
        }
        // A playback listener is ignored for a web creative, which has no player.
        if (state.playbackListener != null && videoPlayer != null) {
            videoPlayer.setPlaybackListener(state.playbackListener);
        }
    }

    /**
     * Once the end card shows, the close button exits.
     */
    @Override
    public void onClick(View v) {
        // Clicks that come before setEventHandler are ignored.
        if (eventHandler == null) {
            return;
        }
        // A new AdData is made for each click; it also serves as the ParamTarget for the handlers
        // that take one.
        AdData data = new AdData();
        if (v == view.closeButton) {
            // After showEndCard, Close goes to onExitClicked and skips onCloseClicked.
            if (ended) {
                eventHandler.onExitClicked(data);
            } else {
                eventHandler.onCloseClicked(data);
            }
        } else if (v == view.muteButton) {
            eventHandler.onMuteToggled();
        } else if (v == view.exitButton) {
            eventHandler.onExitClicked(data);
        } else if (v == view.resumeButton) {
            eventHandler.onResumeClicked(data);
        } else {
            // Any other view, that is the video, the end card or the web view passed in by
            // handleUrl, counts as a click on the creative.
            eventHandler.onClick(data, data);
        }
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Stops the video and shows the end card, with the close button over it.
     */
    public void showEndCard() {
        ended = true;
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        // Hides the confirm prompt in case it was open, so it does not sit over the end card.
        view.closeConfirm.setVisibility(View.GONE);
        view.endCard.setVisibility(View.VISIBLE);
        // Close is shown whatever its earlier state, so the user can always leave from the end
        // card.
        view.closeButton.setVisibility(View.VISIBLE);
    }

    public void updateProgress(long elapsed) {
        progress = elapsed;
    }

    public void setRewardCountdown(long remaining) {
        rewardCountdown = remaining;
    }

    public void reportLoadStatus(int status) {
        LogUtils.log("Controller", "load status %d", status);
        if (viewCallback != null) {
            viewCallback.onLoadStatus(status);
        }
    }

    /**
     * A URL the page opens is the creative's click: it is reported, then opened outside the app.
     */
    public void handleUrl(String url) {
        // Passing the web view reaches onClick's last branch, so the URL is reported as a creative
        // click before it opens; with no event handler the report is skipped but the URL still
        // opens.
        onClick(webView);
        // FLAG_ACTIVITY_NEW_TASK lets the view's context start the activity even when that context
        // is not an activity.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * The page's adTimer object; its calls reach the timer on the main thread.
     */
    public static class TimerBridge {
        public final TimerStateCallback callback;

        public TimerBridge(TimerStateCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void pause() {
            // JavaScript interface methods run on a WebView background thread, so the dispatch is
            // posted to the main thread, where pause and resume run in the order the page called
            // them.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPause().dispatch(null);
                }
            });
        }

        @JavascriptInterface
        public void resume() {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResume().dispatch(null);
                }
            });
        }
    }
}

/*
 * Runs a fullscreen ad inside an activity that calls back through the ActivityDelegate methods.
 * onBeforeCreate keeps the activity and sets up its window. onCreate then builds the creative
 * controller, wraps its view in a FullscreenContainer, and registers the trackers and this
 * presenter on the shared Ticker. Each tick reads the playback position, reveals the close button
 * once its delay has passed, updates progress and grants any pending reward once. Pauses and
 * resumes come from activity callbacks, controller events and, for creatives without a player,
 * timer callbacks keyed by the ad id. close and onDismissed end the session, notify the listener
 * and release the controller.
 */
package com.norlano.adn.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlano.adn.activity.ActivityDelegate;
import com.norlano.adn.activity.ActivityRegistry;
import com.norlano.adn.ads.BaseAdListener;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.audio.VolumeObserver;
import com.norlano.adn.concurrent.Ticker;
import com.norlano.adn.config.Controller;
import com.norlano.adn.config.ControllerEventHandler;
import com.norlano.adn.config.ControllerFactory;
import com.norlano.adn.config.CreativeController;
import com.norlano.adn.config.Settings;
import com.norlano.adn.config.StateBuilder;
import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.impression.TrackingTask;
import com.norlano.adn.impression.ViewabilityTracker;
import com.norlano.adn.lib.callback.TimerStateCallback;
import com.norlano.adn.lifecycle.CallbackProxies;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.lifecycle.Observer;
import com.norlano.adn.lifecycle.ObserverOwner;
import com.norlano.adn.lifecycle.ObserverSet;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.model.PlayerOptions;
import com.norlano.adn.param.ParamTarget;
import com.norlano.adn.playback.PlaybackListener;
import com.norlano.adn.report.AdData;
import com.norlano.adn.request.AdRequest;
import com.norlano.adn.util.ScreenUtils;
import com.norlano.adn.util.Views;
import com.norlano.adn.video.VideoPlayer;
import com.norlano.adn.video.VideoState;

public class FullscreenPresenter extends AdRequest implements Ticker.TickListener,
        ActivityDelegate, ObserverOwner {
    public final AdUnitConfig adUnitConfig;

    public TrackingTask clickTracker;
    /**
     * Shared with FullscreenContainer, which starts, resumes and pauses it on window attach and
     * detach.
     */
    public final Ticker timer = new Ticker(500L);
    public Activity activity;
    public VideoPlayer videoPlayer;
    public WebProgressClient progressTracker;
    public ViewabilityTracker viewabilityTracker;
    /**
     * Set from isRewarded in onCreate and cleared after the single reward callback in onTick.
     */
    public boolean rewardPending;
    /**
     * True until the close button has been shown; applyConfig recomputes it from the close delay.
     */
    public boolean closePending = true;
    public CreativeController creativeController;
    public FullscreenContainer fullscreenView;
    public final ObserverSet callbacks =
            new ObserverSet();
    /**
     * Set by onDismissed and reported through isFinished.
     */
    public boolean finished = false;

    public FullscreenPresenter(AdUnitConfig adUnitConfig) {
        super(AppInfoManager.getInstance().getContext());
        this.adUnitConfig = adUnitConfig;
    }

    public void show(Context context) {
        ActivityRegistry.showAd(context, this);
    }

    /**
     * Resumes playback unless the creative has ended. A user resume also clears the user-paused
     * flag, and the ticker restarts only while that flag is clear, so lifecycle resumes (byUser
     * false) leave a user pause in place.
     */
    public final void setPlaying(boolean byUser) {
        if (videoPlayer != null && !creativeController.isEnded()) {
            if (byUser) {
                videoPlayer.resumeByUser();
            } else {
                videoPlayer.play();
            }
        }
        if (byUser) {
            adUnitConfig.setUserPaused(false);
        }
        if (!adUnitConfig.isUserPaused()) {
            timer.start();
        }
    }

    @Override
    public ObserverSet getObservers() {
        return callbacks;
    }

    @Override
    public void onDestroy() {
        LogUtils.log("FSPresenter", "onDestroy");
        FullscreenContainer view = fullscreenView;
        if (view != null) {
            Views.removeFromParent(view);
        }
    }

    /**
     * Finishes the activity only if it is not already finishing, then always runs onDismissed.
     */
    public void close() {
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        onDismissed();
    }

    /**
     * Marks the session finished, tells the listener, stops the ticker and releases the
     * controller; the controller may be null if onCreate returned early.
     */
    public void onDismissed() {
        finished = true;
        BaseAdListener listener = adUnitConfig.adListener;
        if (listener != null) {
            listener.onAdDismissed(adUnitConfig.ad);
        }
        timer.stop();
        if (creativeController != null) {
            creativeController.release();
        }
    }

    public Ticker getTimer() {
        return timer;
    }

    /**
     * Sends only the mute flag, taken from shouldMute, to the controller; used after mute toggles
     * and volume changes.
     */
    public final void pushState() {
        creativeController.applyState(
                new StateBuilder()
                        .setMuted(adUnitConfig.shouldMute())
                        .build()
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {
        // Not a user pause, so the user-paused flag is left as it is.
        setPaused(false);
    }

    @Override
    public void onResume() {
        setPlaying(false);
    }

    @Override
    public void onStart() {

    }

    /**
     * Records a user pause when byUser is set, pauses the player unless the creative has ended,
     * and always pauses the ticker.
     */
    public final void setPaused(boolean byUser) {
        if (byUser) {
            adUnitConfig.setUserPaused(true);
        }
        if (videoPlayer != null && !creativeController.isEnded()) {
            if (byUser) {
                videoPlayer.pauseByUser();
            } else {
                videoPlayer.pause();
            }
        }
        timer.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onTick(long elapsed) {
        // Replaces the ticker's value with the playback position, so the delays below compare
        // against media time when a player exists.
        elapsed = currentPosition(elapsed);
        // Fires once: e.g. with a close delay of 5000, the first tick whose position reaches 5000
        // shows close and clears closePending.
        if (closePending && adUnitConfig.getCloseDelay() <= elapsed) {
            StateBuilder state = new StateBuilder();
            state.setCloseVisible(true);
            creativeController.applyState(state.build());
            closePending = false;
        }
        creativeController.updateProgress(elapsed);
        // Grants the reward once, to a RewardedAdListener only, zeroes the countdown and, for
        // creative type 1, moves to the end card.
        if (rewardPending && elapsed >= adUnitConfig.getRewardDelay()) {
            if (adUnitConfig.adListener instanceof RewardedAdListener) {
                ((RewardedAdListener) adUnitConfig.adListener).onUserEarnedReward(adUnitConfig.ad, RewardItem.DEFAULT_REWARD);
            }
            creativeController.setRewardCountdown(0);
            rewardPending = false;
            if (adUnitConfig.getCreativeType() == 1) {
                creativeController.showEndCard();
            }
        }
        VideoState videoState = null;
        if (videoPlayer != null) {
            videoState = videoPlayer.getVideoState();
        }
        // Returning true stops the ticker once the video has ended or failed.
        return videoState == VideoState.END || videoState == VideoState.ERROR;
    }

    /**
     * Player position wins, then WebProgressClient's elapsed time, else the caller's value
     * unchanged.
     */
    public final long currentPosition(long fallback) {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        }
        if (progressTracker != null) {
            return progressTracker.getElapsed(fallback);
        }
        return fallback;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onBeforeCreate(Activity activity, Bundle savedInstanceState) {
        // Stored first because onCreate and close use this activity.
        this.activity = activity;
        // Window features must be requested before setContentView, which onCreate calls later.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = this.activity.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // Mask and value are the same, so these three flags are set and no others change.
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setFullscreen(activity, true);

        boolean isLandscape = AppInfoManager.getInstance().getDeviceInfo().isLandscape();
        PlayerOptions playerOpts = adUnitConfig.getPlayerOptions();
        // Matches when the player orientation equals 2 on a landscape device or 1 otherwise, or is
        // 0 while strictOrientation is off; missing player options never match.
        boolean orientationMatches = playerOpts != null && ((isLandscape ? 2 : 1) == playerOpts.getOrientation()
                || (!Settings.strictOrientation && playerOpts.getOrientation() == 0));

        creativeController = ControllerFactory.getInstance().create(activity, adUnitConfig, orientationMatches);
        if (creativeController == null) {
            // Without a controller nothing is shown and no ticker listener is added.
            return;
        }
        creativeController.setViewCallback(null);
        // May be null; a null player selects the web-progress and timer-callback paths below.
        videoPlayer = creativeController.getVideoPlayer();

        StateBuilder state = new StateBuilder();

        // Must run before onTick can fire, since it sets closePending and progressTracker.
        applyConfig(state);
        creativeController.applyState(state.build());
        creativeController.setEventHandler(new FullscreenAdListener(creativeController, adUnitConfig));

        fullscreenView = new FullscreenContainer(activity, this);
        fullscreenView.setBackgroundColor(Color.BLACK);

        View view = creativeController.getView();
        fullscreenView.addView(view, view.getLayoutParams());

        viewabilityTracker = new ViewabilityTracker(adUnitConfig);
        fullscreenView.addOnAttachStateChangeListener(viewabilityTracker);
        // Viewability is registered before this presenter, on the same ticker the container starts
        // on attach.
        timer.addListener(viewabilityTracker);
        timer.addListener(this);

        clickTracker = new TrackingTask(adUnitConfig, fullscreenView);

        VolumeObserver volumeObserver = new VolumeObserver(new VolumeObserver.Listener() {
            @Override
            public void onVolumeChanged(float volume) {
                // Refresh the mute state once it no longer matches the volume.
                if (adUnitConfig.isMuted() == volume > 0) {
                    // E.g. muted with volume 0.4: isMuted true equals volume > 0 true, so it
                    // unmutes and pushes the new state.
                    adUnitConfig.setMuted(!adUnitConfig.isMuted());
                    pushState();
                }
            }
        });
        fullscreenView.addOnAttachStateChangeListener(volumeObserver);

        this.activity.setContentView(fullscreenView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        // Reward tracking starts only for rewarded units.
        rewardPending = adUnitConfig.isRewarded();
        // Without a player, pause and resume arrive as TimerStateCallback events for this ad id
        // and map to non-user setPaused and setPlaying; passing this as owner ties the observers
        // to the callbacks set.
        if (videoPlayer == null) {
            TimerStateCallback timerCallback = CallbackProxies.get(adUnitConfig.getId(),
                    TimerStateCallback.class);
            timerCallback.onPause()
                    .observe(new Observer(this) {
                        public void handle(Void param) {
                            setPaused(false);
                        }

                        @Override
                        public void onChanged(Object value) {
                            handle((Void) value);
                        }
                    });
            timerCallback.onResume()
                    .observe(new Observer(this) {
                        public void handle(Void param) {
                            setPlaying(false);
                        }

                        @Override
                        public void onChanged(Object value) {
                            handle((Void) value);
                        }
                    });
        }
    }

    public final void applyConfig(StateBuilder state) {
        // A delay of 0 or less shows the close button at once, and onTick never has to reveal it.
        closePending = adUnitConfig.getCloseDelay() > 0;

        state.setMuted(adUnitConfig.isMuted())
                .setCloseVisible(!closePending)
                .setCloseConfirmVisible(adUnitConfig.showsCloseConfirm());
        if (adUnitConfig.getCreativeType() == 3) {
            // Creative type 3 gets a WebProgressClient, kept as progressTracker so currentPosition
            // can use its elapsed time.
            state.setWebClient(progressTracker = new WebProgressClient(creativeController, adUnitConfig));
        }
        if (videoPlayer != null) {
            // With a player, the video-specific mute setting overrides the general one, also for
            // the mute toggle and the volume check.
            adUnitConfig.setMuted(adUnitConfig.isVideoMuted());
            state.setMuted(adUnitConfig.isVideoMuted());
            // Completion and errors both lead to the end card.
            state.setPlaybackListener(new VideoErrorListener());
        }
    }

    public class FullscreenAdListener extends ControllerEventHandler {

        public FullscreenAdListener(
                Controller controller,
                AdUnitConfig config) {
            super(controller, config);
        }

        @Override
        public void onClick(AdData ad, ParamTarget target) {
            super.onClick(ad, target);
            clickTracker.send(ad);
            BaseAdListener listener = adUnitConfig.adListener;
            if (listener != null) {
                adUnitConfig.adListener.onAdClicked(adUnitConfig.ad);
            }
        }

        @Override
        public void onMuteToggled() {
            super.onMuteToggled();
            pushState();
        }

        @Override
        public void onCloseClicked(ParamTarget target) {
            super.onCloseClicked(target);
            setPaused(true);
            if (rewardPending) {
                creativeController.applyState(new StateBuilder()
                        .setCloseConfirmVisible(true)
                        .build());
            } else {
                creativeController.showEndCard();
            }
        }

        @Override
        public void onExitClicked(ParamTarget target) {
            super.onExitClicked(target);
            close();
        }

        @Override
        public void onResumeClicked(ParamTarget target) {
            super.onResumeClicked(target);
            setPlaying(true);
        }
    }

    /**
     * Shows the end card on completion or on a playback error, after the base handling.
     */
    public class VideoErrorListener extends PlaybackListener {

        @Override
        public void onError(int mediaPlayerError, Exception exception) {
            super.onError(mediaPlayerError, exception);
            creativeController.showEndCard();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            creativeController.showEndCard();
        }
    }
}

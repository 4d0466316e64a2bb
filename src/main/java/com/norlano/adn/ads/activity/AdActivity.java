/*
 * Looks up the ad request registered under the Intent's adi extra. When that request is also an
 * ActivityDelegate, each lifecycle call is forwarded to it after the activity's own handling.
 * Without a delegate, onCreate still calls super and then finishes, and every other callback skips
 * forwarding. onDestroy unregisters the ad in both cases.
 */
package com.norlano.adn.ads.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norlano.adn.activity.ActivityDelegate;
import com.norlano.adn.activity.ActivityRegistry;
import com.norlano.adn.request.AdRequest;

/**
 * Shows the ad registered under the "adi" extra and hands its lifecycle to the ad's delegate.
 */
public class AdActivity extends Activity {
    public AdRequest ad;
    public ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra reads as 0, and whatever the registry returns for that id decides the
        // rest.
        ad = ActivityRegistry.getAd(getIntent().getIntExtra("adi", 0));
        if (ad instanceof ActivityDelegate) {
            delegate = (ActivityDelegate) ad;
            delegate.onBeforeCreate(this, savedInstanceState);
        }
        // super.onCreate runs even on the path that finishes right away, because Android throws if
        // an activity's onCreate skips it.
        super.onCreate(savedInstanceState);
        if (delegate == null) {
            finish();
            return;
        }
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
        // Runs whether or not a delegate existed, so the ad is handed to the registry here even
        // when the lookup found none.
        ActivityRegistry.unregisterAd(ad);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }
}

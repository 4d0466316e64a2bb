package com.norlano.adn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the ad activity hands its lifecycle to.
 */
public interface ActivityDelegate {
    /**
     * Runs before the activity's own onCreate.
     */
    void onBeforeCreate(Activity activity, Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isFinished();
}

/*
 * Launches full-screen ad activities and keeps each launched AdRequest in a static map keyed by
 * its hash code. The activity receives that key as the int "adi" extra and can look the ad up with
 * getAd. showAd reads the orientation from the app settings, showAdWithOrientation picks the
 * landscape or portrait activity class, and startAdActivity builds the intent and records the ad.
 * Entries stay in the map until unregisterAd removes them.
 */
package com.norlano.adn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.norlano.adn.ads.activity.AdActivity;
import com.norlano.adn.ads.activity.LandscapeAdActivity;
import com.norlano.adn.ads.activity.PortraitAdActivity;
import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.request.AdRequest;

/**
 * Registry of ads shown in full-screen activities.
 *
 * <p><b>Responsibilities:</b><ul>
 *   <li>Keep each {@link AdRequest} keyed by its hash code, which is passed to the activity as the "adi" extra</li>
 *   <li>Launch the portrait or landscape activity</li>
 * </ul>
 */
public abstract class ActivityRegistry
{
    public static final SparseArray<AdRequest> activeAds;
    public static final String adActivityName;
    public static final String portraitActivityName;
    public static final String landscapeActivityName;

    static
    {
        activeAds = new SparseArray<>(4);
        adActivityName = AdActivity.class.getName();
        portraitActivityName = PortraitAdActivity.class.getName();
        landscapeActivityName = LandscapeAdActivity.class.getName();
    }

    public static AdRequest getAd(int adInstId)
    {
        return activeAds.get(adInstId);
    }

    public static void unregisterAd(AdRequest ad)
    {
        if (ad == null)
            return;
        activeAds.remove(ad.hashCode());
    }

    public static void showAd(Context context, AdRequest ad)
    {
        showAdWithOrientation(context, ad, AppInfoManager.getInstance().getSettings().isLandscape());
    }

    public static void showAdWithOrientation(Context context, AdRequest ad, boolean landscape)
    {
        if (context == null || ad == null)
            return;

        String className = landscape ? landscapeActivityName : portraitActivityName;
        startAdActivity(context, className, ad);
    }

    public static void startAdActivity(Context context, String className, AdRequest ad)
    {
        // If two requests share a hash code, the later put replaces the earlier entry in the map.
        int key = ad.hashCode();

        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("adi", key);

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // The ad is stored only after startActivity returns, so if that call throws, nothing is
        // registered.
        activeAds.put(key, ad);
    }
}

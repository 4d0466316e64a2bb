package com.norlano.adn.model;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.BaseAdListener;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.info.AdInfo;
import com.norlano.adn.response.AdResponse;
import com.norlano.adn.type.AdType;

import org.json.JSONObject;

/**
 * One campaign of the server's campaign_info, read once when it is built. Missing fields take
 * plain defaults (0, false, "", ttl one hour).
 */
public class AdUnitConfig extends AdResponse implements AdInfo {
    private final String adUnitId;
    private final AdType adType;
    /**
     * The public ad made from this config, set by AdRequestManager.
     */
    public ODCAd ad;
    /**
     * Receives the show callbacks; set when the ad is shown.
     */
    public BaseAdListener adListener;
    private AdConfig adConfig;

    private final String id;
    private final double revenue;
    private final int creativeType;
    private final String creativeUrl;
    private final String impressionUrl;
    private final String clickUrl;
    private final long closeDelay;
    private final long rewardDelay;
    private final PlayerOptions playerOptions;
    private final boolean videoMuted;
    private final boolean closeConfirm;
    private final long ttl;
    private boolean muted;
    private boolean userPaused;

    /**
     * Only the ad unit, the type and the campaign's fields are kept; appId, requestId, sessionId
     * and extra are not read here.
     */
    public AdUnitConfig(String appId, String adUnitId, String requestId, String sessionId, AdType adType,
                        JSONObject campaign, JSONObject extra) {
        this.adUnitId = adUnitId;
        this.adType = adType;
        id = campaign.optString("id");
        revenue = campaign.optDouble("revenue", 0);
        creativeType = campaign.optInt("creative_type");
        creativeUrl = campaign.optString("creative_url");
        impressionUrl = campaign.optString("impression_url");
        clickUrl = campaign.optString("click_url");
        closeDelay = campaign.optLong("close_delay");
        rewardDelay = campaign.optLong("reward_delay");
        playerOptions = new PlayerOptions(campaign.optInt("orientation"));
        muted = campaign.optBoolean("muted");
        videoMuted = campaign.optBoolean("video_muted");
        closeConfirm = campaign.optBoolean("close_confirm");
        ttl = campaign.optLong("ttl", 3600000);
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public ODCAdFormat getAdFormat() {
        return isRewarded() ? ODCAdFormat.REWARDED : ODCAdFormat.INTERSTITIAL;
    }

    @Override
    public ODCAdFormat getFormat() {
        return getAdFormat();
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * The video file (creative type 1) or the web page (type 3).
     */
    public String getCreativeUrl() {
        return creativeUrl;
    }

    public PlayerOptions getPlayerOptions() {
        return playerOptions;
    }

    /**
     * Milliseconds of progress before the close button shows.
     */
    public long getCloseDelay() {
        return closeDelay;
    }

    /**
     * Milliseconds of progress before the reward is earned.
     */
    public long getRewardDelay() {
        return rewardDelay;
    }

    /**
     * 1 video, 3 web.
     */
    public int getCreativeType() {
        return creativeType;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean isRewarded() {
        return adType == AdType.REWARDVIDEOAD;
    }

    /**
     * The current mute state; starts from the campaign and the mute toggle flips it.
     */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * The mute state to apply, which is the current one.
     */
    public boolean shouldMute() {
        return muted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public boolean showsCloseConfirm() {
        return closeConfirm;
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    /**
     * Milliseconds a loaded ad stays valid.
     */
    public long getTtl() {
        return ttl;
    }
}

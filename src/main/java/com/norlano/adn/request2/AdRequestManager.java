/*
 * Fetches ads for one ad unit from the ad server. requestAds checks the unit id and the SDK's init
 * state, allows one request in flight at a time, posts the JSON built by RequestParams, and turns
 * the response into either a list of (ODCAd, AdUnitConfig) pairs or an AdInternalError for the
 * listener. The in-flight flag is cleared on the response and failure paths before the listener is
 * called.
 */
package com.norlano.adn.request2;

import android.text.TextUtils;
import android.util.Pair;

import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.config.Settings;
import com.norlano.adn.init.InitManager;
import com.norlano.adn.network.NetworkCallback;
import com.norlano.adn.network.NetworkClient;
import com.norlano.adn.network.RequestPriority;
import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.http.BaseHttpRequest;
import com.norlano.adn.http.HttpResponse;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.type.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestManager {

    public final String adUnitId;
    /**
     * True while a request is in flight; shared by every requestAds call on this instance.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);

    public AdRequestManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * A new manager each call, so the one-request-at-a-time rule applies per instance, not per ad
     * unit id.
     */
    public static AdRequestManager create(String adUnitId) {
        return new AdRequestManager(adUnitId);
    }

    public void requestAds(AdConfig adConfig, ODCAdFormat format, final AdRequestListener listener) {
        // Checked before the init state, so a missing unit id is reported even when the SDK has
        // not initialized.
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onError(AdErrors.fromCode(AdErrors.CONFIG_ERROR_NO_AD_UNIT_ID));
            return;
        }

        AdInternalError initError = InitManager.getInstance().getInitError();
        if (initError != null) {
            listener.onError(initError);
            return;
        }

        // A call made while another is in flight returns here without calling its listener at all.
        if (!requesting.compareAndSet(false, true)) {
            return;
        }


        RequestParams params = RequestParams.forRequest(adConfig, format, adUnitId);

        final HttpRequest request = new HttpRequest(Settings.adServerUrl, BaseHttpRequest.HttpMethod.POST, params.toRequestJson().toString().getBytes());

        NetworkClient.getInstance().send(request, RequestPriority.Priority.High, new NetworkCallback() {
            @Override
            public void onResponse(BaseHttpRequest req, HttpResponse resp) {
                // Cleared first so the listener may start a new request from within its callback.
                requesting.set(false);

                int code = resp.getStatusCode();
                if (code == 200) {
                    // Handed on after the catch, so an exception thrown by onSuccess is not
                    // reported as a second, failed result.
                    List result = null;
                    try {
                        JSONObject obj = new JSONObject(resp.getBody());
                        LogUtils.log("AdRequestManager", "Response: %s", obj.toString());

                        // A missing ret reads as 0 and counts as success; any other value becomes
                        // a no-fill error carrying the value, e.g. ret 5 gives "Ad No Fill - 5".
                        int ret = obj.optInt("ret");
                        if (ret != 0) {
                            listener.onError(AdErrors.fromCodeWithMessage(AdErrors.AD_NO_FILL.errorCode, String.valueOf(ret)));
                            return;
                        }

                        JSONArray ads = obj.optJSONArray("campaign_info");
                        // Missing or empty campaign_info is reported as the shared AD_NO_FILL,
                        // since the message is null.
                        if (ads == null || ads.length() == 0) {
                            listener.onError(AdErrors.fromCodeWithMessage(AdErrors.AD_NO_FILL.errorCode, null));
                            return;
                        }

                        List supportedAds = new ArrayList();
                        String appId = AppInfoManager.getInstance().getAppInfo().getAppId();
                        // Rewarded formats get the rewarded-video type; every other format is
                        // treated as full-screen interstitial.
                        AdType adType = format == ODCAdFormat.REWARDED
                                ? AdType.REWARDVIDEOAD
                                : AdType.UNIFIED_INTERSTITIAL_FULLSCREEN;
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject item = ads.getJSONObject(i);
                            // Each campaign entry becomes its own AdUnitConfig; adConfig is
                            // attached to all of them.
                            AdUnitConfig adUnitConfig = new AdUnitConfig(appId, adUnitId, "", "", adType, item, null);
                            adUnitConfig.setAdConfig(adConfig);
                            Pair supported = Pair.create(AdFactory.toAd(adUnitConfig), adUnitConfig);
                            supportedAds.add(supported);
                            adUnitConfig.ad = (ODCAd) supported.first;
                        }

                        if (supportedAds.isEmpty()) {
                            listener.onError(AdErrors.fromCodeWithMessage(AdErrors.AD_NO_FILL.errorCode, null));
                        } else {
                            result = supportedAds;
                        }
                    } catch (Exception e) {
                        // Any parse or build failure, such as a body that is not JSON or a
                        // campaign entry that is not an object, reports category 3 "Server Error -
                        // Invalid Data" plus the exception message.
                        listener.onError(AdErrors.fromCodeWithMessage(AdErrors.SERVER_ERROR_INVALID_RESPONSE, e.getMessage()));
                    }
                    if (result != null) {
                        listener.onSuccess(result);
                    }
                } else {
                    // Any status other than 200, e.g. 404, reports category 3 "Server Error - Http
                    // Code 404".
                    listener.onError(AdErrors.fromCodeWithMessage(AdErrors.SERVER_ERROR_HTTP_CODE, String.valueOf(code)));
                }
            }

            @Override
            public void onFailure(BaseHttpRequest request, Exception exception) {
                requesting.set(false);
                // Transport failures are classed by AdErrors.fromException as network errors
                // (category 2).
                listener.onError(AdErrors.fromException(exception));
            }
        });

    }

}

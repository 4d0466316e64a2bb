/*
 * Checks mapping rules that need no server: ad format lookups by label, number and size; error
 * lookups from codes and exceptions; and the JSON bodies RequestParams builds for ad requests,
 * config sync and omni-channel calls. The request-body test first initialises the InitManager
 * singleton and writes shared preferences, because the body reads the app id, the IAB TCF consent
 * string and a stored boot time.
 */
package com.norlano.adn;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.ads.ODCAdSize;
import com.norlano.adn.init.InitManager;
import com.norlano.adn.request2.AdErrors;
import com.norlano.adn.request2.AdInternalError;
import com.norlano.adn.request2.RequestParams;
import com.norlano.adn.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void formatsAnswerByLabelTypeAndSize() {
        // Labels match only in exact upper case: null and the lower-case "banner" both give
        // UNKNOWN.
        assertEquals(ODCAdFormat.REWARDED, ODCAdFormat.formatFromString("REWARDED"));
        assertEquals(ODCAdFormat.UNKNOWN, ODCAdFormat.formatFromString(null));
        assertEquals(ODCAdFormat.UNKNOWN, ODCAdFormat.formatFromString("banner"));
        // Number 3 is BANNER; a number with no format, such as 9, gives UNKNOWN, not an exception.
        assertEquals(ODCAdFormat.BANNER, ODCAdFormat.fromInt(3));
        assertEquals(ODCAdFormat.UNKNOWN, ODCAdFormat.fromInt(9));
        assertEquals(300, ODCAdFormat.MREC.getSize().getWidth());
        assertEquals(50, ODCAdFormat.BANNER.getSize().getHeight());
        // Fullscreen formats carry UNSPECIFIED instead of a width and height.
        assertSame(ODCAdSize.UNSPECIFIED, ODCAdFormat.INTERSTITIAL.getSize());
    }

    @Test
    public void errorsMapCodesAndExceptions() {
        // With no HTTP code supplied, the message shows "null" where AdLoadTest sees "Http Code
        // 500".
        AdInternalError http = AdErrors.fromCode(AdErrors.SERVER_ERROR_HTTP_CODE);
        assertEquals(AdErrors.AD_ERROR_INTERNAL, http.errorCode);
        assertEquals("Server Error - Http Code null", http.errorMsg);
        // Known codes return the shared constant itself; an unmapped code such as 42 falls back to
        // UNKNOWN_ERROR.
        assertSame(AdErrors.AD_ALREADY_SHOWN, AdErrors.fromCode(5001));
        assertSame(AdErrors.UNKNOWN_ERROR, AdErrors.fromCode(42));
        // An empty message returns the shared AD_NO_FILL instance rather than a new error with a
        // suffix.
        assertSame(AdErrors.AD_NO_FILL, AdErrors.fromCodeWithMessage(AdErrors.AD_ERROR_NO_FILL, ""));
        assertEquals("Network Error - Timeout", AdErrors.fromException(new SocketTimeoutException()).errorMsg);
        // An IOException other than a timeout keeps the network code and appends its own message
        // after "Unknown : ", which toAdError carries through.
        AdInternalError other = AdErrors.fromException(new IOException("boom"));
        assertEquals(AdErrors.AD_ERROR_NETWORK, other.errorCode);
        assertEquals("Network Error - Unknown : boom", other.toAdError().message);
    }

    @Test
    public void requestBodyHoldsItsPartsAndSendsNulls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InitManager.getInstance().init(context, "app1");
        // commit writes synchronously, so the string is readable when the body is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", "tc").commit();
        // a boot time stored before the last reboot is not reused
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Preferences.putLong("boott", boot - 86_400_000L);
        assertEquals(boot, RequestParams.buildStaticDeviceInfo().getLong("boot_time"), 1000);
        AdConfig config = new AdConfig();
        config.token = "t";
        JSONObject body = RequestParams.forRequest(config, ODCAdFormat.INTERSTITIAL, "p1").toRequestJson();

        JSONObject imp = body.getJSONObject("imp_info");
        assertEquals("p1", imp.getString("placement_id"));
        assertEquals(2, imp.getInt("placement_type"));
        assertEquals("t", imp.getString("token"));
        // isNull together with has means the key is sent with a JSON null, not left out.
        assertTrue(imp.isNull("placement_width") && imp.has("placement_width"));
        assertTrue(imp.isNull("dev_ext_info") && imp.has("dev_ext_info"));
        assertTrue(body.getJSONObject("user_info").has("gaid"));
        assertEquals("app1", body.getJSONObject("app_info").getString("app_id"));
        assertEquals(2, body.getJSONObject("device_info").getInt("os_type"));
        assertTrue(body.getJSONObject("device_info").has("connection_type"));
        JSONObject authority = body.getJSONObject("authority_info");
        assertEquals("tc", authority.getString("iabtcf_tcstr"));
        // Nothing stored the GDPR-applies flag, so it is sent as null.
        assertTrue(authority.isNull("iabtcf_gdpr_applies"));
        // get_data_type is 1 for an ad request, 2 for config sync and null for omni-channel.
        assertEquals(1, body.getInt("get_data_type"));

        config.extra = Collections.singletonMap("k", "v");
        // A banner takes its width, 320, from its size, and the extra map is serialised into a
        // JSON string.
        JSONObject banner = RequestParams.buildImpInfo(config, ODCAdFormat.BANNER, "p1");
        assertEquals(320, banner.getInt("placement_width"));
        assertEquals("{\"k\":\"v\"}", banner.getString("dev_ext_info"));
        // With no format there is no impression block at all.
        assertNull(RequestParams.buildImpInfo(config, null, "p1"));
        JSONObject sync = RequestParams.forConfigSync().toRequestJson();
        assertTrue(sync.isNull("imp_info") && sync.has("imp_info"));
        assertEquals(2, sync.getInt("get_data_type"));
        assertTrue(RequestParams.forOmniChannel(null).toRequestJson().isNull("get_data_type"));
    }
}

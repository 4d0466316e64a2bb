/*
 * Assembles the JSON body of ad-server requests. Each instance fills a JsonBuilder with a
 * timestamp, impression, user, device, app and privacy sections and a data-type code; the
 * factories differ in that code and in whether impression info can be built. App info and the
 * fixed half of device info are computed once, in static initializers, and shared by every
 * request; the changing half of device info, user and privacy info are read again for each
 * instance.
 */
package com.norlano.adn.request2;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebSettings;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.init.InitManager;
import com.norlano.adn.init.PrivacyConfig;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.util.AdvertisingIdProvider;
import com.norlano.adn.util.AppSetIdProvider;
import com.norlano.adn.util.DeviceInfoUtils;
import com.norlano.adn.util.DeviceUtils;
import com.norlano.adn.util.JsonBuilder;
import com.norlano.adn.util.NetworkUtils;
import com.norlano.adn.util.Preferences;
import com.norlano.adn.util.SdkVersion;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class RequestParams {

    /**
     * Evaluated once when the class initializes, which also records boot_time in Preferences;
     * values that change later, such as language or free disk space, stay as first read.
     */
    public static final JSONObject staticInfo = buildStaticDeviceInfo();
    public static final JSONObject appInfo = buildAppInfo();

    /**
     * Per-instance request body; forOmniChannel adds to it after construction, and toRequestJson
     * includes that addition.
     */
    public final JsonBuilder params = new JsonBuilder();

    /**
     * The raw offset ignores daylight saving; UTC+5:30 gives 19800000 ms, so 19800, and zones west
     * of UTC give negative values.
     */
    public static int getUtcOffsetSeconds(TimeZone timezone) {
        return timezone.getRawOffset() / 1000;
    }

    public static JSONObject buildImpInfo(AdConfig adConfig, ODCAdFormat format, String adUnitId) {

        // Any missing input yields null, which is why the config-sync, sync-data and omni-channel
        // requests carry no impression info.
        if (adConfig == null || format == null || TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        Map extra = adConfig.extra;
        String extraJsonStr = null;
        // Extra parameters are sent as a JSON string inside the object, not as a nested object; an
        // empty or null map sends null.
        if (extra != null && !extra.isEmpty()) {
            extraJsonStr = new JSONObject(adConfig.extra).toString();
        }

        // A zero dimension is sent as null rather than 0.
        int width = format.getSize().getWidth();
        int height = format.getSize().getHeight();

        // One ad is requested per call.
        return new JsonBuilder()
                .put("placement_id", adUnitId)
                .put("ad_count", 1)
                .put("placement_width", width == 0 ? null : width)
                .put("placement_height", height == 0 ? null : height)
                .put("placement_type", format.type)
                .put("token", adConfig.token)
                .put("dev_ext_info", extraJsonStr)
                .build();
    }

    public static JSONObject buildAuthorityInfo() {

        JsonBuilder builder = new JsonBuilder();

        PrivacyConfig privacy = PrivacyConfig.getInstance();

        builder.put("iabtcf_tcstr", privacy.getTcString());
        builder.put("gpp_str", privacy.getGppString());
        builder.put("manual_config", InitManager.getInstance().getManualConfig());

        // GDPR applicability is sent only when positive; 0 or a negative value is sent as null.
        int applies = privacy.getGdprApplies();
        builder.put("iabtcf_gdpr_applies", applies > 0 ? applies : null);

        return builder.build();
    }

    /**
     * In this class it is read once, into the static appInfo, so it is built once per process.
     */
    public static JSONObject buildAppInfo() {

        return new JsonBuilder()
                .put("app_id", AppInfoManager.getInstance().getAppInfo().getAppId())
                .put("app_name", AppInfoManager.getInstance().getAppInfo().getAppName())
                .put("bundle_name", AppInfoManager.getInstance().getAppInfo().getBundleName())
                .put("app_version", AppInfoManager.getInstance().getAppInfo().getAppVersion())
                .put("sdk_version", SdkVersion.getVersion())
                .put("target_sdk_version", AppInfoManager.getInstance().getAppInfo().getTargetSdkVersion())
                .build();
    }

    public static JSONObject buildDeviceInfo() {

        // Starts from the static device fields and adds those that change from one request to the
        // next.
        JsonBuilder builder = new JsonBuilder(staticInfo);

        // first is the remaining battery percentage and second whether it is charging, matching
        // the keys they fill below.
        Pair battery = DeviceInfoUtils.batteryAndCharging();


        // Orientation is 1 only when the reported orientation is "p"; any other value, null
        // included, sends 2.
        builder.put("connection_type", AppInfoManager.getInstance().getDeviceInfo().getNetwork().getType())
                .put("cell_network_type", NetworkUtils.getCellNetworkType())
                .put("carrier", AppInfoManager.getInstance().getDeviceInfo().getCarrier())
                .put("memory_size_bytes", DeviceInfoUtils.getTotalMemoryBytes())
                .put("orientation", TextUtils.equals("p", AppInfoManager.getInstance().getDeviceInfo().getOrientation()) ? 1 : 2)
                .put("is_airplane_mode", DeviceInfoUtils.isAirplaneMode())
                .put("battery_remaining_pct", battery.first)
                .put("is_dark_mode", DeviceInfoUtils.isDarkMode())
                .put("font_size", DeviceInfoUtils.getFontSize())
                .put("is_charging", battery.second)
                .put("is_screen_off", DeviceInfoUtils.isScreenOff())
                .put("is_low_power_mode", DeviceInfoUtils.isLowPowerMode())
                .put("screen_bright", DeviceInfoUtils.getScreenBright())
                .put("app_running_time", AppInfoManager.getInstance().getAppInfo().getRunningTime());

        return builder.build();
    }

    public static JSONObject buildStaticDeviceInfo() {

        Pair size = DeviceInfoUtils.screenSize();

        // width is the shorter side, height the longer one
        boolean landscape = (Integer) size.first > (Integer) size.second;
        // Example: a reading of first 2400, second 1080 is landscape, so width 1080 and height
        // 2400; a square screen keeps its order.
        int width = (Integer) (landscape ? size.second : size.first);
        int height = (Integer) (landscape ? size.first : size.second);

        // The computed value is stored under "boott" and reused until the device reboots; the -1
        // default marks it as not yet stored.
        long bootTime = Preferences.getLong("boott", -1);
        // Wall-clock time minus time since boot gives the boot moment; it shifts when the wall
        // clock is changed, even without a reboot.
        long bootNow = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // A stored moment more than a second away from this one belongs to an earlier boot.
        if (bootTime < 0 || Math.abs(bootNow - bootTime) > 1000) {
            // Example: stored 1000000 and computed 1000400 differ by 400 ms, so the stored value
            // is kept and sent; computed 1005000 would replace it.
            bootTime = bootNow;
            Preferences.putLong("boott", bootTime);
        }

        // os_type is fixed at 2 and is_support_h265 is always false in this body.
        return new JsonBuilder()
                .put("user_agent", WebSettings.getDefaultUserAgent(AppInfoManager.getInstance().getContext()))
                .put("manufacturer", Build.MANUFACTURER)
                .put("brand", Build.BRAND)
                .put("region_code", Locale.getDefault().getCountry())
                .put("language", Locale.getDefault().getLanguage())
                .put("time_zone", TimeZone.getDefault().getID())
                .put("utc_raw_offset", getUtcOffsetSeconds(TimeZone.getDefault()))
                .put("os_type", 2)
                .put("os_version", Build.VERSION.RELEASE)
                .put("device_type", DeviceUtils.isTablet() ? 2 : 1) // 1: Phone   2: Tablet
                .put("android_api_level", Build.VERSION.SDK_INT)
                .put("model", Build.MODEL)
                .put("build_fingerprint", Build.FINGERPRINT)
                .put("build_product", Build.PRODUCT)
                .put("update_time", Build.TIME)
                .put("screen_width", width)
                .put("screen_height", height)
                .put("is_support_h265", false)
                .put("remain_disk_size", DeviceInfoUtils.getRemainDiskSize())
                .put("disk_size_bytes", DeviceInfoUtils.getDiskSizeBytes())
                .put("dpi", AppInfoManager.getInstance().getDeviceInfo().getDpi())
                .put("scale", AppInfoManager.getInstance().getDeviceInfo().getScale())
                .put("kernel_version", System.getProperty("os.version"))
                .put("cpu_num", Runtime.getRuntime().availableProcessors())
                .put("rom_version", Build.DISPLAY)
                .put("app_open_cnt", AppInfoManager.getInstance().getAppInfo().getOpenCount())
                .put("boot_time", bootTime)
                .build();
    }

    /**
     * Read anew for each instance, unlike appInfo.
     */
    public static JSONObject buildUserInfo() {
        return new JsonBuilder()
                .put("gaid", AdvertisingIdProvider.getGaid())
                .put("app_set_id", AppSetIdProvider.getAppSetId())
                .build();
    }


    /**
     * A negative dataType is sent as null; the factories below use 1, 2 and 3, and -1 for omni
     * channel.
     */
    public RequestParams(AdConfig adConfig, ODCAdFormat format, String adUnitId, int dataType) {
        // The timestamp is the wall-clock time at construction, not at sending.
        params.put("req_time_stamp", System.currentTimeMillis())
                .put("imp_info", buildImpInfo(adConfig, format, adUnitId))
                .put("user_info", buildUserInfo())
                .put("device_info", buildDeviceInfo())
                .put("app_info", appInfo)
                .put("authority_info", buildAuthorityInfo())
                .put("get_data_type", dataType < 0 ? null : dataType);
    }

    /**
     * Builds from params on each call, so fields added after construction are included; the whole
     * body is then logged.
     */
    public JSONObject toRequestJson() {
        JSONObject json = params.build();
        LogUtils.log("SspServerRequestParams", "Request: %s", json.toString());
        return json;
    }

    public static RequestParams forRequest(AdConfig adConfig, ODCAdFormat format, String adUnitId) {
        // Ad request: data type 1, with impression info.
        return new RequestParams(adConfig, format, adUnitId, 1);
    }

    public static RequestParams forConfigSync() {
        // Config sync: data type 2, no impression info since all inputs are null.
        return new RequestParams(null, null, null, 2);
    }

    public static RequestParams forOmniChannel(JSONObject omniChannelCompInfo) {
        // -1 sends get_data_type as null, per the constructor.
        RequestParams params = new RequestParams(null, null, null, -1);
        params.params.put("omni_channel_comp_info", omniChannelCompInfo);
        return params;
    }

    public static RequestParams forSyncData() {
        // Sync data: data type 3, no impression info.
        return new RequestParams(null, null, null, 3);
    }
}

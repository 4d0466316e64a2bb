/*
 * Keeps one shared instance that init fills with the application context, the app id and the init
 * time. It hands out AppInfo, DeviceInfo and Connection objects that read from those fields on
 * each call, so their answers follow the device's current state. Most of their getters read the
 * stored context, which stays null until init. init also raises an open counter kept in
 * Preferences, and AppInfo reports that counter.
 */
package com.norlano.adn.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.norlano.adn.config.Settings;
import com.norlano.adn.util.Preferences;

/**
 * Holds the app's context and id once the SDK is initialised, and answers what the requests
 * send about the app and the device.
 */
public class AppInfoManager {
    /**
     * Created eagerly, so getInstance never returns null; the fields inside stay empty until init.
     */
    private static final AppInfoManager instance = new AppInfoManager();

    private final Settings settings = new Settings();
    private final AppInfo appInfo = new AppInfo();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private Context context;
    private String appId;
    private long initTime;
    private long openCount;

    public static AppInfoManager getInstance() {
        return instance;
    }

    /**
     * Called by InitManager.init; each call counts as one app open.
     */
    public void init(Context context, String appId) {
        // Keeps the application context rather than whatever context was passed in, so a passed
        // activity is not retained.
        this.context = context.getApplicationContext();
        this.appId = appId;
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes, so running time stays a plain difference.
        initTime = SystemClock.elapsedRealtime();
        // A missing key reads as 0, so the first init stores 1. Every later init adds one,
        // repeated calls in one process included; a stored 4 becomes 5.
        openCount = Preferences.getLong("open_cnt", 0) + 1;
        Preferences.putLong("open_cnt", openCount);
    }

    public Context getContext() {
        return context;
    }

    public Settings getSettings() {
        return settings;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public class AppInfo {
        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            // loadLabel falls back to the package name when the app has no label.
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        public String getBundleName() {
            return context.getPackageName();
        }

        /**
         * The app's versionName, or null when the package manager does not know the app.
         */
        public String getAppVersion() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public int getTargetSdkVersion() {
            ApplicationInfo info = context.getApplicationInfo();
            return info.targetSdkVersion;
        }

        /**
         * Milliseconds since the SDK was initialised.
         */
        public long getRunningTime() {
            // Example: init at 10,000 ms of uptime and a call at 12,500 ms give 2,500. Before
            // init, initTime is 0, so the whole uptime is returned.
            return SystemClock.elapsedRealtime() - initTime;
        }

        /**
         * How many times the app has initialised the SDK, this run included.
         */
        public long getOpenCount() {
            return openCount;
        }
    }

    public class DeviceInfo {
        public Connection getNetwork() {
            return new Connection();
        }

        /**
         * The network operator's name, or null without telephony.
         */
        public String getCarrier() {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getNetworkOperatorName();
        }

        /**
         * "p" in portrait, "l" otherwise.
         */
        public String getOrientation() {
            // Only ORIENTATION_LANDSCAPE gives l; portrait and undefined orientations both give p.
            return isLandscape() ? "l" : "p";
        }

        public int getDpi() {
            return context.getResources().getDisplayMetrics().densityDpi;
        }

        public float getScale() {
            return context.getResources().getDisplayMetrics().density;
        }

        public boolean isLandscape() {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    public class Connection {
        /**
         * 0 none, 1 wifi, 2 cellular, 3 ethernet, 4 other.
         */
        public int getType() {
            // A missing connectivity manager or missing capabilities give 0.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return 0;
            }
            // Transports are checked in this order, so a network with both wifi and cellular
            // transports reports 1.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 2;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return 3;
            }
            // Capabilities with none of the three transports checked above give 4.
            return 4;
        }
    }
}

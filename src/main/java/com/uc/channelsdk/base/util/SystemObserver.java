/*
 * Gathers device, app and network facts for the SDK: identifiers, package and version data, build
 * fields, local IP, wifi MAC, screen size and a default user-agent string. Each context-based
 * getter follows the same pattern: a null context gives null or 0, a static flag marks the first
 * lookup, and later calls with callCache true return the stored value. A failed lookup still sets
 * the flag, so the cached value stays null or 0 until a caller passes callCache false. IMEI and
 * IMSI lookups first ask PermissionChecker and return null without the phone-state permission.
 */
package com.uc.channelsdk.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;

public class SystemObserver {
    private static final String UA_BASE_DEFAULT_UA_FORMAT = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/000.00 (KHTML, like Gecko) Version/0.0 Chrome/00.00.0000.00";

    /**
     * The sHasInitialize flags are set in finally blocks, so they mean "attempted", not
     * "succeeded".
     */
    private static boolean sHasInitializeAndroidID = false;
    private static boolean sHasInitializePackageName = false;
    private static boolean sHasInitializeVersionName = false;
    private static boolean sHasInitializeVersionCode = false;
    private static boolean sHasInitializeIMEI = false;
    private static boolean sHasInitializeIMSI = false;
    private static String sCachedAndroidId;
    private static String sCachedPackageName;
    private static String sCachedVersionName;
    private static int sCachedVersionCode;
    private static String sCachedIMEI;
    private static String sCachedIMSI;
    private static boolean sHasCacheMacAddress = false;
    /**
     * Starts empty and holds the empty string whenever no matching wifi interface is found.
     */
    private static String sCacheMacAddress = "";

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context, boolean callCache) {
        if (context == null) {
            return null;
        }
        // When callCache is false the value is fetched again, and the cache is overwritten with
        // the new result.
        if (sHasInitializeAndroidID && callCache) {
            return sCachedAndroidId;
        }
        try {
            sCachedAndroidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "get android id error ");
        } finally {
            // Set even when the lookup threw, so the null result is then served from the cache.
            sHasInitializeAndroidID = true;
        }
        return sCachedAndroidId;
    }

    public static String getAndroidID(Context context) {
        return getAndroidID(context, true);
    }

    public static String getPackageName(Context context, boolean callCache) {
        if (context == null) {
            return null;
        }
        if (sHasInitializePackageName && callCache) {
            return sCachedPackageName;
        }
        try {
            // Reads the package name back through PackageManager rather than using the context's
            // value directly. If the package lookup throws, the cache stays null.
            sCachedPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            Logger.e("ChannelSDK", "get package name error ");
        } finally {
            sHasInitializePackageName = true;
        }
        return sCachedPackageName;
    }

    public static String getPackageName(Context context) {
        return getPackageName(context, true);
    }

    public static String getVersionName(Context context, boolean callCache) {
        if (context == null) {
            return null;
        }
        if (sHasInitializeVersionName && callCache) {
            return sCachedVersionName;
        }
        try {
            sCachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.e("ChannelSDK", "get version name error ");
        } finally {
            sHasInitializeVersionName = true;
        }
        return sCachedVersionName;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, true);
    }

    public static int getVersionCode(Context context, boolean callCache) {
        if (context == null) {
            return 0;
        }
        if (sHasInitializeVersionCode && callCache) {
            return sCachedVersionCode;
        }
        try {
            // Unlike the sibling getters, this passes a non-zero flags value to getPackageInfo. On
            // failure the cached code remains 0, matching the null-context result.
            sCachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x4000).versionCode;
        } catch (Exception e) {
            Logger.e("ChannelSDK", "get version code error ");
        } finally {
            sHasInitializeVersionCode = true;
        }
        return sCachedVersionCode;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, true);
    }

    public static String getPhoneBrand() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSimulator() {
        // Only checks whether the build fingerprint contains the substring "generic".
        return Build.FINGERPRINT.contains("generic");
    }

    /**
     * Skips loopback addresses and treats any address text without a colon as IPv4. Returns ""
     * when no such address exists or enumeration throws.
     */
    public static String getLocalIPAddress() {
        String hostIp = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(nif.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String address = inetAddress.getHostAddress();
                        boolean isIPv4 = address.indexOf(':') < 0;
                        if (isIPv4) {
                            hostIp = address;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            Logger.e("ChannelSDK", "get local ip error ");
        }
        return hostIp;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, boolean callCache) {
        // The permission check runs before the cache check, so without permission null is returned
        // even if an IMEI was cached earlier.
        if (context == null || !PermissionChecker.hasPhoneInfoPermission(context)) {
            return null;
        }
        if (sHasInitializeIMEI && callCache) {
            return sCachedIMEI;
        }
        try {
            // A null result from getDeviceId, or a thrown exception, leaves sCachedIMEI as it was,
            // and the flag still becomes true.
            sCachedIMEI = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE))).getDeviceId();
        } catch (Throwable e) {
            Logger.e("ChannelSDK", "get imei error");
        } finally {
            sHasInitializeIMEI = true;
        }

        return sCachedIMEI;
    }

    public static String getIMEI(Context context) {
        return getIMEI(context, true);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context, boolean callCache) {
        if (context == null || !PermissionChecker.hasPhoneInfoPermission(context)) {
            return null;
        }
        if (sHasInitializeIMSI && callCache) {
            return sCachedIMSI;
        }
        try {
            // Same flow as getIMEI, using the subscriber id from TelephonyManager.
            sCachedIMSI = ((TelephonyManager) (context
                    .getSystemService(Context.TELEPHONY_SERVICE))).getSubscriberId();
        } catch (Throwable e) {
            Logger.e("ChannelSDK", "get imsi error");
        } finally {
            sHasInitializeIMSI = true;
        }
        return sCachedIMSI;
    }

    public static String getIMSI(Context context) {
        return getIMSI(context, true);
    }

    /**
     * Unlike the other getters, this takes no context and needs no permission check. The result is
     * cached even when it is empty.
     */
    public static String getMacAddress(boolean callCache) {
        if (sHasCacheMacAddress && callCache) {
            return sCacheMacAddress;
        }
        String res = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                // The wifi interface name is read by reflection from the "wifi.interface" system
                // property, with "wlan0" as the default. Only an interface with that name and a
                // non-empty hardware address is formatted.
                Class classSystemProperties = Class.forName("android.os.SystemProperties");
                Method getName = classSystemProperties.getMethod("get", new Class[]{String.class, String.class});
                String wifiIfaceName = (String) getName.invoke(null, "wifi.interface", "wlan0");
                while (interfaces.hasMoreElements()) {
                    NetworkInterface nif = interfaces.nextElement();
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0 && wifiIfaceName.equalsIgnoreCase(nif.getName())) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte macByte : macBytes) {
                            // Each byte becomes two uppercase hex digits plus a colon. For
                            // example, bytes 0A and 1B give "0A:1B:", and the trailing colon is
                            // removed next.
                            stringBuilder.append(String.format("%02X:", macByte));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        res = stringBuilder.toString();
                        if (!StringUtils.isEmpty(res)) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            Logger.e("ChannelSDK", "get mac address error");
        } finally {
            // The finally block always stores res, so a throw partway through still caches
            // whatever was built, usually "".
            sHasCacheMacAddress = true;
            sCacheMacAddress = res;
        }
        return sCacheMacAddress;
    }

    /**
     * Picks an API by SDK level: getRealSize from 17, reflective raw width and height from 14, and
     * plain getWidth and getHeight below that. If reflection fails, the point keeps 0 in the
     * fields not yet set.
     */
    public static Point getRealScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        Point point = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                point.x = (int) Display.class.getMethod("getRawWidth").invoke(display);
                point.y = (int) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Throwable ignored) {
                Logger.e("ChannelSDK", "get screen size");
            }
        } else {
            try {
                point.x = (int) Display.class.getMethod("getWidth").invoke(display);
                point.y = (int) Display.class.getMethod("getHeight").invoke(display);
            } catch (Throwable ignored) {
                Logger.e("ChannelSDK", "get screen size");
            }
        }
        return point;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    /**
     * Builds the parenthesised Android part of the user-agent template. It holds the release when
     * that starts with a digit, "4.3" when it starts with something else and "1.0" when it is
     * empty, followed by the model and the URL-encoded build ID.
     */
    public static String generateDefaultUA() {
        StringBuffer params = new StringBuffer();
        final String version = getAndroidRelease();
        if (version.length() > 0) {
            if (Character.isDigit(version.charAt(0))) {
                params.append(version);
            } else {
                params.append("4.3");
            }
        } else {
            params.append("1.0");
        }
        params.append("; ");

        final String model = getPhoneModel();
        if (model.length() > 0) {
            params.append("; ");
            params.append(model);
        }
        final String id = getBuildId();
        if (id != null && id.length() > 0) {
            // Uses the one-argument URLEncoder.encode, which relies on the platform's default
            // charset.
            String encoded_id = URLEncoder.encode(id);
            params.append(" Build/");
            params.append(encoded_id);
        }
        // The StringBuffer is formatted through %s, which calls its toString.
        String ua = String.format(UA_BASE_DEFAULT_UA_FORMAT, params);
        return ua;
    }
}

/*
 * Reads device identity values (build fingerprint, Wi-Fi MAC address, IMEI, model) and classifies
 * installed packages from their ApplicationInfo system flags. All methods are static and keep no
 * state. The two public package checks look the name up through PackageManager, and an unknown
 * package makes both return false.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DeviceUtils {

    /**
     * A raw list filled by an instance initializer in an anonymous ArrayList subclass.
     */
    public static final ArrayList DEVICE_MODELS = new ArrayList() {{
        add("W1012H8C");
        add("X80HD(G2N9)");
    }};

    public static final String DEVICE_MODEL = "W1012H8C";

    public static final int UNKNOW_APP = 0;
    public static final int SYSTEM_REF_APP = 1;
    public static final int USER_APP = 2;

    /**
     * Searches Build's declared fields by reflection for one named FINGERPRINT, ignoring case, and
     * returns its value as text; it returns an empty string when no such field is found, and an
     * exception on one field is swallowed so the scan goes on.
     */
    public static String getFingerPrint() {
        String fingerprint = "";
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field.getName().equalsIgnoreCase("FINGERPRINT")) {
                    fingerprint = field.get(null).toString();
                    break;
                }
            } catch (Exception e) {
            }
        }
        return fingerprint;

    }

    /**
     * 获取手机mac地址
     *
     * @param context
     * @return
     */
    public static String getPhoneMac(Context context) {
        // Returns null when the Wi-Fi service or its connection info is unavailable.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null)
                return info.getMacAddress();
        }
        return null;
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     * @return
     */
    public static String getPhoneIMEI(Context context) {
        String mGetIMEI = null;
        // A null context, or no telephony service, gives null instead of an IMEI.
        if (context != null) {
            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTm != null) {
                mGetIMEI = mTm.getDeviceId();
            }
        }
        return mGetIMEI;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static boolean filterApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isClickable = true;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Only a preinstalled system app that was never updated is made unclickable:
            // FLAG_SYSTEM alone gives false, FLAG_SYSTEM with FLAG_UPDATED_SYSTEM_APP gives true,
            // and a plain user app gives true.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isClickable = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isClickable = false;
            e.printStackTrace();
        }
        return isClickable;

    }

    public static Boolean checkAppType(Context context, String pname) {
        Boolean isSystemApp = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(pname, 0);
            // Either flag makes this true, so an updated system app counts as system here even
            // though filterApp leaves it clickable.
            isSystemApp = isSystemApp(pInfo) || isSystemUpdateApp(pInfo) ? true : false;

        } catch (PackageManager.NameNotFoundException e) {
            isSystemApp = false;
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * 系统应用
     *
     * @param pInfo
     * @return
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 已升级的系统应用
     */
    private static boolean isSystemUpdateApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * 用户应用
     *
     * @param pInfo
     * @return
     */
    private static boolean isUserApp(PackageInfo pInfo) {
        // True only when neither system flag is set.
        return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
    }
}

/*
 * Collects device facts for requests and keeps two identities: a local id in preferences, and the
 * server-registered id and seq, held both in preferences and in a JSON file under the SD cache
 * folder. getRegisteredDeviceInfo reads preferences first, falls back to the file and copies a
 * value found there back into preferences, so the file restores the values after preferences are
 * cleared. getImei and getMacAddress reach the system through CommonModule's application context,
 * so that context must be set before they are called.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.RegisteredDeviceBean;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.SPConstants;

import java.io.File;
import java.util.UUID;

/**
 * What the SDK knows of the device. No getter returns null: the values go into request parameters.
 */
public class DeviceUtil {

    private static Context context() {
        return CommonModule.getInstance().getApplicationContext();
    }

    private static File registeredDeviceInfoFile() {
        return new File(CommonConstants.SDCARD_CACHE_ROOT_DIR, CommonConstants.SAVE_REGISTERED_DEVICEINFO_FILE);
    }

    /**
     * The id and seq the server registered, from preferences or else from the SD card file that
     * outlives a reinstall; null when neither holds them.
     */
    public static RegisteredDeviceBean getRegisteredDeviceInfo() {
        SPUtils sp = SPUtils.getInstance();
        RegisteredDeviceBean bean = new RegisteredDeviceBean();
        bean.deviceId = sp.getString(SPConstants.KEY_DEVICE_ID_FROM_SERVER);
        bean.seq = sp.getString(SPConstants.KEY_SEQ_FROM_SERVER);
        // Both values must be present; one without the other falls through to the file.
        if (!TextUtils.isEmpty(bean.deviceId) && !TextUtils.isEmpty(bean.seq)) {
            return bean;
        }
        String saved = IOUtil.readFile(registeredDeviceInfoFile().getAbsolutePath());
        try {
            // An unreadable file gives Gson empty input, which yields null, and malformed JSON
            // throws; both cases return null.
            bean = new Gson().fromJson(saved, RegisteredDeviceBean.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (bean == null || TextUtils.isEmpty(bean.deviceId) || TextUtils.isEmpty(bean.seq)) {
            return null;
        }
        // After this copy, later calls are answered from preferences without reading the file.
        saveRegisteredDeviceInfoSP(bean);
        return bean;
    }

    public static void saveRegisteredDeviceInfoSP(RegisteredDeviceBean bean) {
        SPUtils sp = SPUtils.getInstance();
        sp.put(SPConstants.KEY_DEVICE_ID_FROM_SERVER, bean.deviceId);
        sp.put(SPConstants.KEY_SEQ_FROM_SERVER, bean.seq);
    }

    public static void saveRegisteredDeviceInfoSDCard(RegisteredDeviceBean bean) {
        // The bean is written as JSON and replaces any earlier file; write errors are only
        // printed.
        IOUtil.replaceFile(registeredDeviceInfoFile().getAbsolutePath(), new Gson().toJson(bean));
    }

    /**
     * The local id: ANDROID_ID, or a random one where there is none, kept in preferences.
     */
    public static String getDeviceId(Context context) {
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString(SPConstants.DEVICE_ID);
        // The id is stored on first use, so later calls return the same value even if ANDROID_ID
        // changes; a random UUID without dashes is 32 hex characters.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.put(SPConstants.DEVICE_ID, id);
        }
        return id;
    }

    /**
     * width*height in pixels, e.g. "1080*1920".
     */
    public static String getDeviceDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getProductType() {
        return nonNull(Build.MODEL);
    }

    public static String getSystemVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getCpuInfo() {
        return nonNull(Build.HARDWARE);
    }

    /**
     * "" without the phone permission or a phone.
     */
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission the call throws SecurityException, a RuntimeException, which
            // the catch turns into "".
            return nonNull(manager.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            // A null WifiManager throws NullPointerException here, which is also caught and
            // returned as "".
            WifiManager manager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Free bytes on external storage.
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks times block size, both longs, so large storage does not overflow an
        // int.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

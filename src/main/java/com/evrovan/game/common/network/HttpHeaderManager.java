/*
 * Keeps a process-wide map of common request parameters, filled once at class load and extended by
 * addComHeaderItem, and hands out copies from getParamMap under the class lock. makeSign signs a
 * parameter map: each value is URL-encoded, the key=value strings are sorted, each is followed by
 * an ampersand, the app key is appended and the whole string is MD5-hashed.
 */
package com.evrovan.game.common.network;

import android.text.TextUtils;

import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 网络请求HttpHeader管理类
 */

public class HttpHeaderManager {

    /**
     * Common parameters filled at class load (the device id is replaced once the server registers
     * one); readers get copies from getParamMap.
     */
    private static Map<String, String> mainHeaderMap = new HashMap<String, String>(10);

    static {
        initCommHeader();
    }

    /**
     * 新增公共Header参数
     */
    public synchronized static void addComHeaderItem(String key, String value) {
        // Empty or null keys and values are ignored; a repeated key replaces the earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mainHeaderMap.put(key, value);
        }
    }

    private static void updateMap(Map<String, String> map) {
    }

    public synchronized static Map<String, String> getParamMap() {
        // Returns a copy so callers can add request-specific entries without touching the shared
        // map.
        Map<String, String> newMap = new HashMap<String, String>(mainHeaderMap);
        updateMap(newMap);
        return newMap;
    }

    private synchronized static void initCommHeader() {
        mainHeaderMap.put("sdkVersion", String.valueOf(GameSDKConfigs.SDK_VERSION_CODE));
        mainHeaderMap.put("gid", String.valueOf(GameSDKConfigs.GID));
        mainHeaderMap.put("deviceId", DeviceManager.getInstance().getDeviceId());
        mainHeaderMap.put("source", GameSDKConfigs.SOURCE_ID);
    }

    /**
     * 网络请求参数加签
     */
    public static String makeSign(Map<String, String> params) {
        SortedSet<String> sortedKeys = new TreeSet<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            try {
                // The set sorts whole key=value strings, so {b:"2", a:"x y"} yields a=x+y&b=2&
                // followed by the app key; a value whose encoding throws is left out of the
                // signature.
                sortedKeys.add(k + "=" + URLEncoder.encode(v, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getSign(sortedKeys);
    }

    public static String getSign(Set<String> sortedKeys) {
        StringBuffer sb = new StringBuffer();
        for (String key : sortedKeys) {
            sb.append(key).append("&");
        }
        sb.append(GameSDKConfigs.APP_KEY);
        return MD5.crypt(sb.toString());
    }
}

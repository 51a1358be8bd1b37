/*
 * Reports tracking events to the server through sendPBTransaction, sending one shared parameter
 * map per call. The singleton's constructor fills that map with fixed app and device fields. Every
 * sendPbRequest overload then writes its per-call fields into the same map and passes it to
 * pbTransaction. Because the map is never cleared, a field set by one call is still sent by later
 * calls that do not overwrite it. Responses and failures are ignored, so callers get no result.
 */
package com.evrovan.game.common.manager;

import android.os.Build;
import android.provider.Settings;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PVManager {
    private static final String IMEI = "imei";
    private static final String MAC = "mac";
    private static final String UID = "uid";
    private static final String HOST_ID = "hostid";
    private static final String GID = "gid";
    private static final String MODULE = "module";
    private static final String TAG = "tag";
    private static final String TIME = "time";
    private static final String UIGS = "uigs_productid";
    private static final String SOURCE = "source";
    private static final String PRODUCT_ID = "productid";
    private static final String P_TYPE = "ptype";
    private static final String SHOU_YOU = "shouyou";
    private static final String MOBILEWAN_SDK = "mobilewan_sdk";
    private static final String APPID = "appid";
    private static final String GIF = "gif";
    private static final String IMG = "img";
    private static final String SDK_VERSION = "sdkVersion";
    private static final String OP = "op";
    private static final String ERROR_INFO = "error_info";
    private static final String CPU = "cpu";
    private static final String ANDROID_ID = "androidid";
    private static final String PCODE = "pcode";
    private static final String DEVICE_ID = "deviceId";
    private static final String ANDROID_VERSION = "android_version";
    private static final String ANDROID_MODULE = "android_module";
    /**
     * Shared by every request for the life of the process; keys only accumulate, since nothing
     * removes them. For example, after a call with op "x", a later three-argument call still sends
     * op "x" along with any earlier extra keys.
     */
    private HashMap<String, String> dataMap = new HashMap<String, String>();

    /**
     * Runs on the first getInstance call, so CommonModule's CP config and application context must
     * be ready then. The deviceId here comes from DeviceUtil.getDeviceId, not from the
     * server-registered id DeviceManager may hold.
     */
    private PVManager() {
        dataMap.put(GID, String.valueOf(CommonModule.getInstance().getCpConfig().getGid()));
        dataMap.put(UIGS, SHOU_YOU);
        dataMap.put(PRODUCT_ID, MOBILEWAN_SDK);
        dataMap.put(P_TYPE, MOBILEWAN_SDK);
        dataMap.put(APPID, CommonModule.getInstance().getCpConfig().getAppId());
        dataMap.put(IMG, GIF);
        dataMap.put(SDK_VERSION, GameSDKConfigs.SDK_VERSION);
        dataMap.put(CPU, DeviceUtil.getCpuInfo());
        // The Android ID is read directly from Settings.Secure rather than through DeviceUtil.
        dataMap.put(ANDROID_ID, Settings.Secure.getString(CommonModule.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        dataMap.put(IMEI, DeviceUtil.getImei());
        dataMap.put(MAC, DeviceUtil.getMacAddress());
        dataMap.put(SOURCE, CommonModule.getInstance().getCpConfig().getSourceId());
        // Read once at construction, so every request carries the same time value unless an extra
        // map supplies a "time" key.
        dataMap.put(TIME, String.valueOf(System.currentTimeMillis()));
        //设备号字段
        dataMap.put(DEVICE_ID, DeviceUtil.getDeviceId(CommonModule.getInstance().getApplicationContext()));
    }

    private static class PVManagerHolder {
        /**
         * The holder class defers construction, and the field reads it makes, until getInstance is
         * first called; class initialization makes that happen once.
         */
        private static final PVManager INSTANCE = new PVManager();
    }

    public static final PVManager getInstance() {
        return PVManagerHolder.INSTANCE;
    }

    /**
     * Sends the map as is; both callbacks are empty, so nothing reports success or failure back.
     */
    private void pbTransaction(HashMap<String, String> dataMap) {
        CommonServerClient.getCommonServerService().sendPBTransaction(dataMap).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Sets both hostid and uid to the same uid, then op and tag; error_info is left as whatever an
     * earlier call stored.
     */
    public void sendPbRequest(String uid, String pcode, String module, String op, String tag) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        dataMap.put(OP, op);
        dataMap.put(TAG, tag);
        pbTransaction(dataMap);
    }

    /**
     * The only overload that adds android_module and android_version; once written, they stay in
     * the map for every later request.
     */
    public void sendPbRequest(String uid, String pcode, String module) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        dataMap.put(ANDROID_MODULE, Build.MODEL);
        dataMap.put(ANDROID_VERSION, Build.VERSION.RELEASE);
        pbTransaction(dataMap);
    }

    /**
     * Carries error_info without op, so any op from an earlier call is sent along unchanged.
     */
    public void sendPbRequest(String uid, String pcode, String module, String errorInfo) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        dataMap.put(ERROR_INFO, errorInfo);
        pbTransaction(dataMap);
    }


    public void sendPbRequest(String uid, String pcode, String module, String errorInfo, HashMap<String, String> in) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        dataMap.put(ERROR_INFO, errorInfo);
        // Extra values are URL-encoded as UTF-8; the fixed fields above are not. Extra keys may
        // overwrite any base key, such as "time" or "gid". Values must be non-null, since
        // URLEncoder.encode throws on null.
        if (in != null && in.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = in.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                try {
                    dataMap.put(key, URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        pbTransaction(dataMap);
    }

    /**
     * Combines op and error_info with the encoded extra values; extras are written after the fixed
     * fields, so an extra key such as "op" wins.
     */
    public void sendPbRequest(String uid, String pcode, String module, String op, String errorInfo, HashMap<String, String> in) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        dataMap.put(OP, op);
        dataMap.put(ERROR_INFO, errorInfo);
        if (in != null && in.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = in.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                try {
                    dataMap.put(key, URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        pbTransaction(dataMap);
    }

    /**
     * Only the four base fields and the encoded extras are set, leaving op, tag and error_info
     * from earlier calls; a null or empty in map adds nothing.
     */
    public void sendPbRequest(String uid, String pcode, String module, HashMap<String, String> in) {
        dataMap.put(HOST_ID, uid);
        dataMap.put(UID, uid);
        dataMap.put(PCODE, pcode);
        dataMap.put(MODULE, module);
        if (in != null && in.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = in.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                try {
                    dataMap.put(key, URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        pbTransaction(dataMap);
    }
}

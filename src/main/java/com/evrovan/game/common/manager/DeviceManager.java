package com.evrovan.game.common.manager;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.RegisteredDeviceBean;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.HttpHeaderManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the device id and seq for the process. Both are set when the singleton is built and again
 * when registerDeviceId succeeds.
 */
public class DeviceManager {
    String deviceId;
    String seq;
    private static final String METRICS = "metrics";
    private static final String DEVICE_MODEL = "device_model";
    private static final String ANDROID_VERSION = "android_version";

    public static final DeviceManager getInstance() {
        return DeviceManagerHolder.INSTANCE;
    }

    private static class DeviceManagerHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    /**
     * Prefers the id and seq the server registered earlier. Without them it falls back to a
     * locally derived id, and seq stays null until a later registerDeviceId succeeds.
     */
    private DeviceManager() {
        if (DeviceUtil.getRegisteredDeviceInfo() != null) {
            deviceId = DeviceUtil.getRegisteredDeviceInfo().deviceId;
            seq = DeviceUtil.getRegisteredDeviceInfo().seq;
        } else {
            deviceId = DeviceUtil.getDeviceId(CommonModule.getInstance().getApplicationContext());
            seq = null;
        }
    }

    /**
     * Empty string in Haima cloud, otherwise the id chosen in the constructor or registered since.
     */
    public String getDeviceId() {
        if (CommonUtil.isInHaimaCloud()) {
            return "";
        }
        return deviceId;
    }

    /**
     * Empty in Haima cloud. Otherwise null until the server has registered a seq for the device.
     */
    public String getSeq() {
        if (CommonUtil.isInHaimaCloud()) {
            return "";
        }
        return seq;
    }

    public void registerDeviceId(final InitCallback callback) {
        JSONObject detail = new JSONObject();
        // A JSONException is only printed, so the request goes out with whatever fields were
        // already added.
        try {
            detail.put(METRICS, DeviceUtil.getDeviceDisplayMetrics(CommonModule.getInstance().getApplicationContext()));
            detail.put(DEVICE_MODEL, DeviceUtil.getProductType());
            detail.put(ANDROID_VERSION, DeviceUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonServerClient.getCommonServerService().getDeviceRegister(detail.toString()).enqueue(new SdkCallback<JsonDataBaseResponse<RegisteredDeviceBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<RegisteredDeviceBean> resp) {
                if (resp != null) {
                    // Success needs code 0 and non-null data. The data is saved to preferences and
                    // SD card, and taken for this process's id, seq and request parameters, before
                    // initSuccess runs.
                    if (resp.getCode() == ErrorConstants.SUCCESS && resp.getData() != null) {
                        RegisteredDeviceBean data = resp.getData();
                        DeviceUtil.saveRegisteredDeviceInfoSP(data);
                        DeviceUtil.saveRegisteredDeviceInfoSDCard(data);
                        deviceId = data.deviceId;
                        seq = data.seq;
                        HttpHeaderManager.addComHeaderItem("deviceId", getDeviceId());
                        if (callback != null) {
                            callback.initSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.initFail(resp.getCode(), resp.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null response is reported with code -1 and the request detail in the
                        // message.
                        callback.initFail(-1, "注册设备号失败,detail :" + detail.toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    // A network failure uses the same -1 code.
                    callback.initFail(-1, "注册设备号失败,detail:" + detail.toString());
                }
            }
        });
    }

}

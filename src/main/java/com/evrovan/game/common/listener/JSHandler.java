/*
 * Implements the JSInterface bridge methods for a WebView page. Only copy, showToast and
 * getDeviceId do any work, passing to GameUtils, ToastUtil and DeviceManager; the remaining
 * methods do nothing or return an empty string.
 */
package com.evrovan.game.common.listener;

import android.webkit.JavascriptInterface;

import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ToastUtil;

public class JSHandler implements JSInterface {

    public JSHandler() {
    }

    @JavascriptInterface
    @Override
    public void chooseImage() {

    }

    @JavascriptInterface
    @Override
    public String getDownloadProgress(String appId) {
        return "";
    }

    @JavascriptInterface
    @Override
    public void download(String gid, String androidPackageName, String name, String icon,
                         String screenShot, String mobileDownloadSize, String dlUrl) {

    }

    @JavascriptInterface
    @Override
    public void copy(String code) {
        GameUtils.copyCode(code);
    }

    @JavascriptInterface
    @Override
    public void telephoneCall(String code) {
    }

    @JavascriptInterface
    @Override
    public void sendMail(String mail, String subject) {
    }

    @JavascriptInterface
    @Override
    public void showToast(String content) {
        ToastUtil.showShortMessage(content);
    }

    @JavascriptInterface
    @Override
    public String initDlStatus(String appId) {
        return "";
    }

    @JavascriptInterface
    @Override
    public void openApp(String appid) {
    }

    @JavascriptInterface
    @Override
    public void installApk(String appId) {
    }

    @Override
    @JavascriptInterface
    public void pauseDl(String appId) {
    }


    @Override
    @JavascriptInterface
    public String getDeviceId() {
        // Inside Haima cloud the page gets an empty string; DeviceManager.getDeviceId makes the
        // same check, so both paths agree.
        if (CommonUtil.isInHaimaCloud()) {
            return "";
        }
        return DeviceManager.getInstance().getDeviceId();
    }

    @Override
    @JavascriptInterface
    public String getUid() {
        return "";
    }

}

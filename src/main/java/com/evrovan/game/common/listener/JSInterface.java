/*
 * Lists the calls a web page may make into the app through the bridge, covering downloads,
 * clipboard, toasts and ids; JSHandler implements it and adds @JavascriptInterface to each method.
 */
package com.evrovan.game.common.listener;

public interface JSInterface {

    void chooseImage();

    String getDownloadProgress(String appId);

    void download(String gid, String androidPackageName , String name , String icon,
                  String screenShot , String mobileDownloadSize , String dlUrl);

    void copy(String code);

    void telephoneCall(String code);

    void sendMail(String mail, String subject);

    void showToast(String content);

    String initDlStatus(String appId);

    void openApp(String appid);

    void installApk(String appId);

    void pauseDl(String appId);

    String getDeviceId();

    String getUid();

}

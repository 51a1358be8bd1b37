/*
 * Small runtime probes: whether either of two marker files exists, whether the active network is
 * Wi-Fi, and a user's id rendered as text.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.user.UserInfo;

/**
 * 常用方法，偏向和业务耦合部分
 */

public class CommonUtil {

    public static boolean isInHaimaCloud(){
        // True when either of two fixed file paths exists, as reported by IOUtil.
        return IOUtil.isFileExist(CommonConstants.ENV_APP_PAY_BY_QR_CODE_FILE) ||
                IOUtil.isFileExist("/system/hmcp-info");
    }

    public static boolean isWifi() {
        ConnectivityManager conMan = (ConnectivityManager) CommonModule.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no connection, and the null check turns
        // that into false.
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        } else {
            return false;
        }
    }

    public static String getHostId(UserInfo userInfo){
        // A null user gives an empty string rather than throwing.
        if (userInfo!=null) {
            return String.valueOf(userInfo.getUserId());
        }
        return "";
    }
}

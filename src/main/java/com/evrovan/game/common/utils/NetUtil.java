/*
 * Reports whether the device is online by asking the application context's ConnectivityManager for
 * its active network; a missing manager, no active network, or a network that is not yet connected
 * all give false.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.game.common.CommonModule;

public class NetUtil {

    /**
     * Whether the device has a connected network.
     */
    public static boolean hasNet() {
        ConnectivityManager manager = (ConnectivityManager) CommonModule.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

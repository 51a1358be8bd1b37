/*
 * Checks that on a connected Wi-Fi network the first login downloads the subscribed games that are
 * not installed and skips the ones that are. Two games are subscribed and the second one's package
 * is put into the package manager. As a result only the first apk is requested and saved, and its
 * bytes match what the backend served.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.game.standin.Platform;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The subscribed games are fetched once the first login's update check lets the start go on. */
public class SubscribedGamesTest extends StartSteps {

    @Test
    public void onWifiTheSubscribedGamesNotInstalledAreDownloadedOnceTheUpdateCheckLetsTheStartGoOn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is made a connected Wi-Fi one, which is the case this test covers.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Platform.SubscribedGame wanted = new Platform.SubscribedGame("g1001", "仙侠传", "com.example.xianxia");
        backend.platform.subscribed.add(wanted);
        backend.platform.subscribed.add(new Platform.SubscribedGame("g1002", "三国志", "com.example.sanguo"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sanguo";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers the second game's package so the SDK finds it installed and must not fetch it.
        shadowOf(app.getPackageManager()).installPackage(installed);

        login();
        // The saved file's bytes must equal the game's apk as served.
        assertArrayEquals(wanted.apk, installed("g1001.apk"));
        assertEquals(1, backend.requests("/platform/game/g1001.apk").size());
        // The installed game's apk is never requested.
        assertTrue(backend.requests("/platform/game/g1002.apk").isEmpty());
    }
}

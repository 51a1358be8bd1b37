/*
 * Tests downloads of ranked games from the user centre's home list: start, pause, resume, retry
 * after a dropped line, a file that changed on the server, delete, and refusal without storage or
 * room. homeWith adds the games to the backend and opens the home page. button and waitButton read
 * a ranked row's download button. SlowNetwork sits between the SDK and the backend so a download
 * can be held at a known byte count. resumedFrom reads the Range header the backend recorded for
 * the second request. The network field is stopped after each test so the JVM proxy port points
 * back at the backend.
 */
package com.evrovan.game.sdk;

import static com.evrovan.game.TestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Content;
import com.evrovan.game.standin.Platform;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

public class DownloadTest extends UserCentreSteps {
    private SlowNetwork network;

    @After
    public void stopNetwork() throws Exception {
        // Tests that never built a SlowNetwork leave the field null.
        if (network != null) {
            network.stop();
        }
    }

    /** Ranked games of 64 KB, one per name; the user centre open on the home page with them. */
    private SogouFloatActivity homeWith(String player, String... appIds) throws Exception {
        for (String appId : appIds) {
            Content.Game game = new Content.Game(appId, "游戏" + appId, "com.example.g" + appId);
            // Each file is 64 KB, built for the game's own package name.
            game.apk = Platform.apk(game.packageName, 64 * 1024);
            backend.content.ranked.add(game);
        }
        logInAndShow(player);
        SogouFloatActivity centre = openUserCentre();
        // The home list has 7 rows besides the ranked games, so one game means waiting for 8
        // items.
        waitFor(() -> home(centre).getAdapter().getItemCount() == 7 + appIds.length);
        return centre;
    }

    private static RecyclerView home(SogouFloatActivity centre) {
        return (RecyclerView) view(top(centre), "sogou_game_sdk_home_recyclerView");
    }

    /** The download button of the nth ranked game. */
    private static TextView button(SogouFloatActivity centre, int n) throws Exception {
        // Ranked rows start at adapter position 6, so game n sits at 6 + n; one further row
        // follows them.
        return (TextView) view(row(home(centre), 6 + n), "sogou_game_sdk_rise_item_download");
    }

    private static void waitButton(SogouFloatActivity centre, int n, String text) throws Exception {
        // The text is a regular expression, so "\\d+%" accepts any percentage.
        waitFor(() -> button(centre, n).getText().toString().matches(text));
    }

    /** The nth game's download stalls part way on a slow line, and the player pauses it there. */
    private void pausedMidway(SogouFloatActivity centre, int n) throws Exception {
        network = new SlowNetwork(backend.port());
        // The answer is held after 16 KB, so the button shows progress before the player taps it
        // again to pause.
        network.stallNextDownload(16 * 1024, false);
        button(centre, n).performClick();
        network.awaitStall();
        waitButton(centre, n, "\\d+%");
        button(centre, n).performClick();
        waitButton(centre, n, "继续");
        // Frees the proxy thread that holds the rest of that answer.
        network.release();
    }

    /** The offset the second download of the game asked to resume from (Range); -1: none. */
    private int resumedFrom(String appId) {
        List<BackendStandIn.Request> asked = backend.requests("/content/game/" + appId + ".apk");
        // Exactly two requests: the first download and the resumed one.
        assertEquals(2, asked.size());
        String range = asked.get(1).headers.get("range");
        // "bytes=16384-" yields 16384.
        return range == null ? -1 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
    }

    @Test
    public void aGameIsDownloadedPausedResumedInstalledAndDeleted() throws Exception {
        SogouFloatActivity centre = homeWith("player10", "401");
        assertEquals("下载", button(centre, 0).getText().toString());
        pausedMidway(centre, 0);
        button(centre, 0).performClick();
        // The resumed file must equal the backend's file byte for byte.
        assertArrayEquals(backend.content.game("401").apk, installed("401.apk"));
        int from = resumedFrom("401");
        // An offset strictly inside the 64 KB proves the download went on rather than starting
        // over.
        assertTrue("resumed from " + from, from > 0 && from < 64 * 1024);
        waitButton(centre, 0, "安装");

        click(top(centre), "sogou_game_sdk_dialog_title_back");
        click(top(centre), "sogou_game_sdk_home_download");
        View list = view(top(centre), "sogou_game_sdk_fragment_download_recyclerView");
        // shownText joins the visible texts with '|', so the list opens with its header, the
        // button label and the game's name.
        waitFor(() -> shownText(list).startsWith("已下载(1)|安装|游戏401|"));
        View item = withText(list, "游戏401");
        // Climbs from the name's TextView up to the item view, which takes the long click.
        while (item.getId() != ResUtils.getId(centre, "sogou_game_sdk_download_item")) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        AlertDialog dialog = dialog(AlertDialog.class);
        assertEquals("是否删除?", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(view(top(centre), "sogou_game_sdk_fragment_download_empty").isShown());
    }

    @Test
    public void aDroppedDownloadResumesWhereItStoppedAndAChangedGameStartsAfresh() throws Exception {
        SogouFloatActivity centre = homeWith("player11", "402", "403");
        network = new SlowNetwork(backend.port());
        // The line drops after 20 KB instead of waiting, and the button turns to 重试.
        network.stallNextDownload(20 * 1024, true);
        button(centre, 0).performClick();
        network.awaitStall();
        network.release();
        waitButton(centre, 0, "重试");
        button(centre, 0).performClick();
        assertArrayEquals(backend.content.game("402").apk, installed("402.apk"));
        assertTrue(resumedFrom("402") > 0);

        // The stall latches fire only once per SlowNetwork, so the first one is stopped before
        // pausedMidway builds a fresh one.
        network.stop();
        pausedMidway(centre, 1);
        Content.Game changed = backend.content.game("403");
        // While paused, game 403's file is replaced by a 48 KB one for another package. The resume
        // still asks with a Range, yet the finished file must equal the new one whole.
        changed.apk = Platform.apk("com.example.g403.v2", 48 * 1024);
        button(centre, 1).performClick();
        assertArrayEquals(changed.apk, installed("403.apk"));
        assertTrue(resumedFrom("403") > 0);

        // 402 is on the phone now, without a screen to start it by: pressing its button opens nothing
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.g402";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        button(centre, 0).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadNeedsStorageAndRoomForTheGame() throws Exception {
        SogouFloatActivity centre = homeWith("player12", "404");
        // With storage unmounted, the click only shows a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        button(centre, 0).performClick();
        waitToast("请开启系统存储权限");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only 10 free blocks, too little room for the 64 KB file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        button(centre, 0).performClick();
        waitToast("内存空间不足！");
        assertEquals("下载", button(centre, 0).getText().toString());
        // Neither refused click sent a request to the backend.
        assertTrue(backend.requests("/content/game/404.apk").isEmpty());
    }
}

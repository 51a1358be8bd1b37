package com.evrovan.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.activity.SogouFloatActivity;
import com.evrovan.game.standin.BackendStandIn;
import com.evrovan.game.standin.Content;
import com.evrovan.game.standin.Platform;

import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class DownloadTest extends UserCentreSteps {
    private SlowNetwork network;

    /**
     * FileProvider keeps the storage roots of its first use for the process, but each test has an
     * external storage directory of its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopNetwork() throws Exception {
        if (network != null) {
            network.stop();
        }
    }

    /** Ranked games of 64 KB, one per name; the user centre open on the home page with them. */
    private SogouFloatActivity homeWith(String player, String... appIds) throws Exception {
        for (String appId : appIds) {
            Content.Game game = new Content.Game(appId, "游戏" + appId, "com.example.g" + appId);
            game.apk = Platform.apk(game.packageName, 64 * 1024);
            backend.content.ranked.add(game);
        }
        logInAndShow(player);
        SogouFloatActivity centre = openUserCentre();
        waitFor(() -> home(centre).getAdapter().getItemCount() == 7 + appIds.length);
        return centre;
    }

    private static RecyclerView home(SogouFloatActivity centre) {
        return (RecyclerView) in(centre, "sogou_game_sdk_home_recyclerView");
    }

    /** The download button of the nth ranked game. */
    private static TextView button(SogouFloatActivity centre, int n) throws Exception {
        return (TextView) row(home(centre), 6 + n).findViewById(ResUtils.getId(centre, "sogou_game_sdk_rise_item_download"));
    }

    private static void waitButton(SogouFloatActivity centre, int n, String text) throws Exception {
        waitFor(() -> button(centre, n).getText().toString().matches(text));
    }

    /** Waits until the SDK asks the phone to install the apk of that game; the apk's bytes. */
    private byte[] installed(String appId) throws Exception {
        File apk = new File(GameUtils.getDownLoadDir() + appId + ".apk");
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction()) && next.getData().getPath().endsWith(appId + ".apk")) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return Files.readAllBytes(apk.toPath());
    }

    /** The offset the second download of the game asked to resume from (Range); -1: none. */
    private int resumedFrom(String appId) {
        List<BackendStandIn.Request> asked = backend.requests("/content/game/" + appId + ".apk");
        assertEquals(2, asked.size());
        String range = asked.get(1).headers.get("range");
        return range == null ? -1 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
    }

    @Test
    public void aGameIsDownloadedPausedResumedInstalledAndDeleted() throws Exception {
        SogouFloatActivity centre = homeWith("player10", "401");
        assertEquals("下载", button(centre, 0).getText().toString());
        network = new SlowNetwork(backend.port());
        network.stallNextDownload(16 * 1024, false);
        button(centre, 0).performClick();
        network.awaitStall();
        waitButton(centre, 0, "\\d+%");
        button(centre, 0).performClick();
        waitButton(centre, 0, "继续");
        network.release();
        button(centre, 0).performClick();
        assertArrayEquals(backend.content.game("401").apk, installed("401"));
        int from = resumedFrom("401");
        assertTrue("resumed from " + from, from > 0 && from < 64 * 1024);
        waitButton(centre, 0, "安装");

        tap(centre, "sogou_game_sdk_dialog_title_back");
        tap(centre, "sogou_game_sdk_home_download");
        View list = in(centre, "sogou_game_sdk_fragment_download_recyclerView");
        waitFor(() -> shownText(list).startsWith("已下载(1)|安装|游戏401|"));
        View item = withText(list, "游戏401");
        while (item.getId() != ResUtils.getId(centre, "sogou_game_sdk_download_item")) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(in(centre, "sogou_game_sdk_fragment_download_empty").isShown());
    }

    @Test
    public void aDroppedDownloadResumesWhereItStoppedAndAChangedGameStartsAfresh() throws Exception {
        SogouFloatActivity centre = homeWith("player11", "402", "403");
        network = new SlowNetwork(backend.port());
        network.stallNextDownload(20 * 1024, true);
        button(centre, 0).performClick();
        network.awaitStall();
        network.release();
        waitButton(centre, 0, "重试");
        button(centre, 0).performClick();
        assertArrayEquals(backend.content.game("402").apk, installed("402"));
        assertTrue(resumedFrom("402") > 0);

        network.stop();
        network = new SlowNetwork(backend.port());
        network.stallNextDownload(16 * 1024, false);
        button(centre, 1).performClick();
        network.awaitStall();
        waitButton(centre, 1, "\\d+%");
        button(centre, 1).performClick();
        waitButton(centre, 1, "继续");
        network.release();
        Content.Game changed = backend.content.game("403");
        changed.apk = Platform.apk("com.example.g403.v2", 48 * 1024);
        button(centre, 1).performClick();
        assertArrayEquals(changed.apk, installed("403"));
        assertTrue(resumedFrom("403") > 0);
    }

    @Test
    public void aDownloadNeedsStorageAndRoomForTheGame() throws Exception {
        SogouFloatActivity centre = homeWith("player12", "404");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        button(centre, 0).performClick();
        waitToast("请开启系统存储权限");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        button(centre, 0).performClick();
        waitToast("内存空间不足！");
        assertEquals("下载", button(centre, 0).getText().toString());
        assertTrue(backend.requests("/content/game/404.apk").isEmpty());
    }
}

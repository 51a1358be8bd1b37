/*
 * Drives DeviceManager and InitConfigManager directly against the backend, records their callback
 * outcomes as strings in heard, then inspects the requests the backend saw. Each test waits on
 * heard's size, so every call must produce exactly one callback before the next step runs. The
 * tests cover the common request parameters, device registration keeping the server's id and seq,
 * and how the init config is cached and falls back to the newest saved copy when a fetch fails.
 */
package com.evrovan.game.common;

import static com.evrovan.game.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.evrovan.game.common.bean.RegisteredDeviceBean;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.utils.DeviceUtil;
import com.evrovan.game.standin.BackendStandIn;

import org.junit.Test;

public class NetworkTest extends SdkTest {

    /**
     * Records success as "success" and failure as "code msg", e.g. "1 游戏不存在".
     */
    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void initSuccess() {
            heard.add("success");
        }

        @Override
        public void initFail(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    /**
     * Both outcomes carry a config. On failure the recorded regPwdRule shows which saved copy the
     * manager fell back to.
     */
    private final InitConfigManager.SDKInitConfigCallback configCallback = new InitConfigManager.SDKInitConfigCallback() {
        @Override
        public void onGetSuccess(SDKInitConfig config) {
            heard.add("success " + config.regPwdRule);
        }

        @Override
        public void onGetFail(SDKInitConfig config) {
            heard.add("fail " + config.regPwdRule);
        }
    };

    @Test
    public void everyRequestCarriesTheCommonParametersAndAValidToken() throws Exception {
        // Read before either request; both requests must carry this same id.
        String deviceId = DeviceManager.getInstance().getDeviceId();
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 1);
        DeviceManager.getInstance().registerDeviceId(initCallback);
        waitFor(() -> heard.size() == 2);

        // For both paths: sdkVersion 15, the game's gid 42, this device id, the fixed source, and
        // signed set. The path is the assertion message, so a failure names the request.
        for (String path : new String[]{"/api/v2/device/register", "/api/v2/app/initConfig"}) {
            BackendStandIn.Request request = backend.requests(path).get(0);
            assertEquals("15", request.param("sdkVersion"));
            assertEquals(String.valueOf(TestGame.GID), request.param("gid"));
            assertEquals(deviceId, request.param("deviceId"));
            assertEquals("0012345600", request.param("source"));
            assertTrue(path, request.signed);
        }
        // Only registration is checked for POST.
        assertEquals("POST", backend.requests("/api/v2/device/register").get(0).method);
    }

    @Test
    public void registrationStoresTheServersDeviceIdOrReportsItsRefusal() throws Exception {
        DeviceManager.getInstance().registerDeviceId(initCallback);
        waitFor(() -> heard.size() == 1);
        assertEquals("success", heard.get(0));
        RegisteredDeviceBean saved = DeviceUtil.getRegisteredDeviceInfo();
        assertTrue(backend.devices.containsKey(saved.deviceId));
        // The first registration of this device is answered with seq "1". The manager then hands
        // out the saved id and seq.
        assertEquals("1", saved.seq);
        assertEquals(saved.deviceId, DeviceManager.getInstance().getDeviceId());
        assertEquals(saved.seq, DeviceManager.getInstance().getSeq());

        // With no games, the backend refuses with code 1. The second registration still sends the
        // saved device id, showing it was kept.
        backend.games.clear();
        DeviceManager.getInstance().registerDeviceId(initCallback);
        waitFor(() -> heard.size() == 2);
        assertEquals("1 游戏不存在", heard.get(1));
        assertEquals(saved.deviceId, backend.requests("/api/v2/device/register").get(1).param("deviceId"));
    }

    @Test
    public void initConfigIsCachedAndTheSavedOneStandsInWhenTheServerFails() throws Exception {
        // The rule is set on the config the backend serves, so one fetch brings rule-1 to the
        // client.
        initConfig().addProperty("regPwdRule", "rule-1");
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 1);
        // With false, the cached config is answered within the call (no wait), and the backend
        // sees only the one request.
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, false);
        assertEquals("success rule-1", heard.get(1));
        assertEquals(1, backend.requests("/api/v2/app/initConfig").size());

        // Once the backend is stopped, a forced fetch fails but still reports the saved rule-1
        // through onGetFail.
        backend.stop();
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 3);
        assertEquals("fail rule-1", heard.get(2));
    }

    @Test
    public void theNewestSavedConfigStandsInAfterAnEarlierFailure() throws Exception {
        // The first fetch fails because the game is unknown. The second saves rule-2. The third
        // fails and must fall back to rule-2, the newest saved copy.
        BackendStandIn.Game game = backend.games.remove(TestGame.GID);
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 1);
        backend.games.put(TestGame.GID, game);
        initConfig().addProperty("regPwdRule", "rule-2");
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 2);
        backend.games.clear();
        InitConfigManager.getInstance().getSDKInitConfig(configCallback, true);
        waitFor(() -> heard.size() == 3);
        assertEquals("fail rule-2", heard.get(2));
    }
}

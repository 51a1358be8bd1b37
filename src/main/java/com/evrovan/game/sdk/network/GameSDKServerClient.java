/*
 * Exposes one lazily created GameSDKServerService: the JVM initializes the nested holder class on
 * the first getGameServerService call, so ServiceFactory runs only once.
 */
package com.evrovan.game.sdk.network;

import com.evrovan.game.common.network.ServiceFactory;

public class GameSDKServerClient {

    private static final class GameServerServiceHolder {
        private static final GameSDKServerService sGameServerService = createGameServerService();
    }

    private static GameSDKServerService createGameServerService() {
        return ServiceFactory.getServerService(GameSDKServerService.class);
    }

    public static GameSDKServerService getGameServerService() {
        return GameServerServiceHolder.sGameServerService;
    }
}

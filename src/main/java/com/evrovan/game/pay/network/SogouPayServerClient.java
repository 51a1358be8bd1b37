/*
 * Hands out one shared SogouPayServerService: the holder class builds it through ServiceFactory on
 * the first getGameServerService call, and class initialisation keeps that to a single build.
 */
package com.evrovan.game.pay.network;

import com.evrovan.game.common.network.ServiceFactory;

public class SogouPayServerClient {

	private static class GameServerServiceHolder {
		private static final SogouPayServerService sGameServerService = createGameServerService();
	}

	private static SogouPayServerService createGameServerService() {
		return ServiceFactory.getServerService(SogouPayServerService.class);
	}

	public static SogouPayServerService getGameServerService() {
		return GameServerServiceHolder.sGameServerService;
	}
}

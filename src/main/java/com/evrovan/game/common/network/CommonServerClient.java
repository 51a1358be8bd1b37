/*
 * Lazily creates one shared CommonServerService: the nested holder class is initialized, and the
 * service built through ServiceFactory, only on the first getCommonServerService call.
 */
package com.evrovan.game.common.network;

public class CommonServerClient {

    private static final class CommonServerServiceHolder {

        private static final CommonServerService sCommonServerService =
                createCommonServerService();
    }

    private static CommonServerService createCommonServerService() {
        return ServiceFactory.getServerService(CommonServerService.class);
    }

    public static CommonServerService getCommonServerService() {
        return CommonServerServiceHolder.sCommonServerService;
    }
}

/*
 * Hands out one shared UserServerService, built lazily by ServiceFactory on the first call to
 * getUserService.
 */
package com.evrovan.game.user.network;

import com.evrovan.game.common.network.ServiceFactory;

public class UserServerServiceClient {

    /**
     * The JVM initializes this holder class once, on the first read of its field, so
     * createUserService runs a single time.
     */
    private static final class UserServiceHolder {
        private static final UserServerService S_USER_SERVER_SERVICE = createUserService();
    }

    private static UserServerService createUserService() {
        return ServiceFactory.getServerService(UserServerService.class);
    }

    public static UserServerService getUserService() {
        return UserServiceHolder.S_USER_SERVER_SERVICE;
    }
}

package com.evrovan.game.standin;

/**
 * The backend stand-in's content: home page, messages, gifts, vouchers, recharge history, game downloads (GameSDKServerService).
 */
public class Content {
    private final BackendStandIn backend;

    Content(BackendStandIn backend) {
        this.backend = backend;
    }
}

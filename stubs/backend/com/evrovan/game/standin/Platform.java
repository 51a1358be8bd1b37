package com.evrovan.game.standin;

/**
 * The backend stand-in's the start: update check, notices and ads, subscribed games, the login record.
 */
public class Platform {
    private final BackendStandIn backend;

    Platform(BackendStandIn backend) {
        this.backend = backend;
    }
}

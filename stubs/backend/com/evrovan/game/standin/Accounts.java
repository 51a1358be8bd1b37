package com.evrovan.game.standin;

/**
 * The backend stand-in's sign-in: accounts, sessions, SMS codes, third-party and one-click login, real name, survey (UserServerService).
 */
public class Accounts {
    private final BackendStandIn backend;

    Accounts(BackendStandIn backend) {
        this.backend = backend;
    }
}

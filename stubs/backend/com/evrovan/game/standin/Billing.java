package com.evrovan.game.standin;

/**
 * The backend stand-in's billing: S-coin balance and password, vouchers, orders and their status, the user check (SogouPayServerService).
 */
public class Billing {
    private final BackendStandIn backend;

    Billing(BackendStandIn backend) {
        this.backend = backend;
    }
}

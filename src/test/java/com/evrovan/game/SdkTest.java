package com.evrovan.game;

import android.app.Application;

import com.evrovan.game.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the SDK against the backend stand-in, which knows the test game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected BackendStandIn backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.addGame(TestGame.GID, TestGame.APP_KEY);
        app = TestGame.init();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}

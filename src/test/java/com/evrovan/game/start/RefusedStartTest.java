/*
 * Checks that login fails when the server does not know the game or reports it closed. The closed
 * case also toasts, and the update check is never requested.
 */
package com.evrovan.game.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.TestGame;

import org.junit.Test;

/**
 * The server refuses the device or has closed the game: the login fails. A class of its own: a device
 * once registered is not registered again in the process.
 */
public class RefusedStartTest extends StartSteps {

    @Test
    public void aRefusedRegistrationOrAClosedGameFailsTheLogin() throws Exception {
        backend.games.clear();
        assertEquals("loginFail 1 游戏不存在", loginAnswer());

        // The game exists again, but its config marks it closed.
        backend.addGame(TestGame.GID, TestGame.APP_KEY).initConfig.addProperty("gameClose", true);
        assertEquals("loginFail 1 此款游戏已经停服!", loginAnswer());
        waitToast("此款游戏已经停服!");
        assertTrue(backend.requests("/api/v2/app/checkUpdate").isEmpty());
    }
}

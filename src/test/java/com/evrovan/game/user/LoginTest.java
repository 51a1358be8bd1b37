package com.evrovan.game.user;

import static org.junit.Assert.assertTrue;

import com.evrovan.game.SdkTest;
import com.evrovan.game.sdk.SogouGamePlatform;

import org.junit.Test;

public class LoginTest extends SdkTest {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        logIn("player1", "secret1");
        assertTrue(SogouGamePlatform.getInstance().isLogin());
    }
}

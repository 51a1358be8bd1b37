/*
 * Checks that when the game is set up for the channel SDK, the SDK sends login, pay, otherPay and
 * exit to TTSDK's instance. The channel's answers come back through the game's callbacks and are
 * recorded in heard as "event code text" strings. Tests steer the channel by setting its public
 * player and paid fields before the call.
 */
package com.evrovan.game.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.game.SdkTest;
import com.evrovan.game.TestGame;
import com.shuxiangbaima.gamesdk.DSConfig;
import com.shuxiangbaima.gamesdk.DSUserInfo;
import com.shuxiangbaima.gamesdk.TTSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A game whose sogou_channel names the channel SDK (source id 0009014377): the SDK hands each call to it. */
public class ChannelTest extends SdkTest {

    /**
     * The SDK calls into this same instance, so setting its fields here changes what the SDK is
     * answered.
     */
    private final TTSDK channel = TTSDK.getInstance();

    @Test
    public void initAndLoginGoToTheChannelSdk() throws Exception {
        // With no player, the channel answers a cancelled login, reported as code 1.
        channel.player = null;
        assertEquals("loginFail 1 取消登录", loginAnswer());

        channel.player = new DSUserInfo("qn_player", "90001");
        assertEquals("loginSuccess 0 90001", loginAnswer());
        // The config the channel received prefixes the gid with "qn_", so 42 becomes "qn_42",
        // while the app key and name pass through unchanged.
        DSConfig config = channel.getConfig(game);
        assertEquals("qn_" + TestGame.GID, config.gid);
        assertEquals(TestGame.APP_KEY, config.appKey);
        assertEquals(TestGame.APP_NAME, config.gameName);
        assertTrue(sdk().isLogin());
        // In channel mode no device registration request ever reaches the backend.
        assertTrue(backend.requests("/api/v2/device/register").isEmpty());
    }

    @Test
    public void payAndOtherPayGoToTheChannelSdkWhichAnswersUnpaidUnlessPaid() throws Exception {
        loginAnswer();
        channel.paid = false;
        pay("宝石", 6, "cp-1", false);
        waitHeard(2);
        // Index 0 is the login answer. The order id is "qn" plus the number of payments the
        // channel has taken, e.g. "qn1" after the first, and 400 is the code when paid is false.
        assertEquals("payFail 400 qn" + channel.payments.size() + " cp-1", heard.get(1));
        Map<String, Object> payment = channel.payments.get(channel.payments.size() - 1);
        assertEquals(6, payment.get("amount"));
        assertEquals("宝石", payment.get("product_name"));

        channel.paid = true;
        // paid is reset in finally so that a throwing otherPay does not leave later tests with a
        // paying channel.
        try {
            sdk().otherPay(game, "USD", 6.5f, "宝石", 6, "cp-2", false, payCallback());
        } finally {
            channel.paid = false;
        }
        // This is read without waiting, so the answer must be delivered before otherPay returns.
        assertEquals("paySuccess qn" + channel.payments.size() + " cp-2", heard.get(2));
        payment = channel.payments.get(channel.payments.size() - 1);
        assertEquals("USD", payment.get("currency"));
        assertEquals(6.5f, payment.get("rate"));
    }

    @Test
    public void exitEndsTheGameWithoutTheExitDialog() {
        // Exit reports onCompleted with no wait, and no dialog is ever created.
        exit();
        assertEquals("onCompleted", heard.get(0));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

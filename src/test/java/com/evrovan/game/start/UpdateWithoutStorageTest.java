/*
 * Checks that an update offered while external storage is removed is skipped with a storage
 * permission toast. The login still reaches sign-in.
 */
package com.evrovan.game.start;

import android.os.Environment;

import com.evrovan.game.standin.Accounts;
import com.evrovan.game.standin.Platform;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check runs on a first login only, hence a class per update answer. */
public class UpdateWithoutStorageTest extends StartSteps {

    @Test
    public void anUpdateWithoutStorageIsSkippedAndTheLoginGoesOn() throws Exception {
        Accounts.Account account = backend.accounts.addAccount("player1", "secret1");
        backend.platform.update = new Platform.Version(3, "2.9.0", false);
        // Set before login, because the update check runs on the first login.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        login();
        waitToast("请开启系统存储权限");
        signIn(account, "secret1");
    }
}

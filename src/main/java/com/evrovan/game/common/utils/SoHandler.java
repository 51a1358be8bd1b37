/*
 * A single Handler bound to the main looper. The nested holder class makes the JVM create it once,
 * on the first getInstance call, without locking.
 */
package com.evrovan.game.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for work that a background thread hands to the UI.
 */
public class SoHandler extends Handler {

    private static class SoHandlerHolder {
        private static final SoHandler INSTANCE = new SoHandler();
    }

    private SoHandler() {
        super(Looper.getMainLooper());
    }

    public static SoHandler getInstance() {
        return SoHandlerHolder.INSTANCE;
    }
}

/*
 * Singleton that keeps ReloginObservers and passes a code on to all of them; observers may be
 * added or removed while a notification is being delivered.
 */
package com.evrovan.game.common.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered observer that the session is no longer valid. The answer that carries the
 * code may be read on any thread; the observers are called on the main thread.
 */
public class ObserverManager implements ReloginSubject {

    /**
     * The copy-on-write list lets the posted loop go over a snapshot while observers are added or
     * removed, even from inside loginStateInvalid.
     */
    private final List<ReloginObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static class ObserverManagerHolder {
        /**
         * The holder class creates the instance on the first getInstance call, and JVM class
         * initialisation makes sure that happens only once.
         */
        private static final ObserverManager INSTANCE = new ObserverManager();
    }

    public static ObserverManager getInstance() {
        return ObserverManagerHolder.INSTANCE;
    }

    @Override
    public void addObserver(ReloginObserver observer) {
        // Null and duplicate observers are ignored, so each observer is called once per
        // notification.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(ReloginObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void notify(final int code) {
        // notify always posts, even when called on the main thread, so observers run later, after
        // the caller has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReloginObserver observer : mObservers) {
                    observer.loginStateInvalid(code);
                }
            }
        });
    }
}

/*
 * Shows toast messages on the main thread from any caller thread. Each public method posts a
 * Runnable to a handler on the main looper, and the private UI methods build a toast with the
 * application context from CommonModule. All of them share the single stored toast, cancelling it
 * before showing the next, so a new message replaces the one on screen. Text messages that are
 * null or empty are dropped.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.game.common.CommonModule;

public class ToastUtil {

    private static Toast mToast;

    /**
     * Created at class load on the main looper, so every posted Runnable runs on the UI thread
     * whatever thread calls the public methods.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static void showShortMessageUI(int id) {
        // Cancelling the held toast makes the new message replace it at once instead of waiting in
        // the queue behind it.
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = getCustomToast(CommonModule.getInstance().getApplicationContext(), id);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static void showLongMessageUI(int id) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = getCustomToast(CommonModule.getInstance().getApplicationContext(), id);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    private static void showShortMessageUI(String message) {
        // A null or empty text shows nothing and leaves any current toast on screen.
        if(TextUtils.isEmpty(message)){
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = getCustomToast(CommonModule.getInstance().getApplicationContext(), message);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static void showLongMessageUI(String message) {
        if(TextUtils.isEmpty(message)){
            return;
        }

        if (mToast != null) {
            mToast.cancel();
        }

        mToast = getCustomToast(CommonModule.getInstance().getApplicationContext(), message);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }


    private static Toast getCustomToast(Context context, int id) {
        return getCustomToast(context, context.getString(id));
    }

    private static Toast getCustomToast(Context context, String message) {
        // The short duration set here is overwritten by the setDuration call in each caller.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortMessage(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortMessageUI(message);
            }
        });
    }

    public static void showShortMessage(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortMessageUI(id);
            }
        });
    }

    public static void showLongMessage(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLongMessageUI(msg);
            }
        });
    }

    public static void showLongMessage(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLongMessageUI(id);
            }
        });
    }

    public static void showShortMessageWithDefault(final String msg,final int id) {

        // The choice is made on the calling thread: a non-empty text wins, otherwise the string
        // resource id is shown.
        if(!TextUtils.isEmpty(msg)){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showShortMessageUI(msg);
                }
            });
        }else{

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showShortMessageUI(id);
                }
            });

        }

    }

}

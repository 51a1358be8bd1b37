/*
 * Keeps at most one LoadingDialog alive through a static SoftReference, so repeated show calls
 * reuse or replace it instead of stacking dialogs. show uses isShowing to choose among three
 * paths: create a new dialog, replace one that is bound to another FragmentManager or no longer
 * visible, or only update the texts of the visible one. dismiss closes the dialog and clears the
 * reference.
 */
package com.evrovan.game.common.utils;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.evrovan.game.common.ui.LoadingDialog;

import java.lang.ref.SoftReference;

/**
 * LoadingDialog静态引用辅助类
 */
public class LoadingDialogHelper {
    private static final String TAG = "LoadingDialogHelper";

    /**
     * Soft, so the dialog can be reclaimed under memory pressure; a cleared reference is treated
     * the same as no dialog.
     */
    private static SoftReference<LoadingDialog> mLoadingDialog;


    public synchronized static void show(final FragmentManager fragmentManager, final String loadingText, final String secondText) {
        if (mLoadingDialog == null || mLoadingDialog.get() == null) {
            showInternal(fragmentManager, loadingText, secondText);
        } else if (!isShowing(fragmentManager)) {
            dismiss();
            showInternal(fragmentManager, loadingText, secondText);
        } else {
            Logger.d(TAG, "LoadingDialog is Showing,");
            changeLoadingText(loadingText, secondText);
        }
    }

    private static void changeLoadingText(final String loadingText, final String secondText) {

        if (mLoadingDialog != null) {
            LoadingDialog loadingDialog = mLoadingDialog.get();
            if (loadingDialog != null) {
                // The texts are pushed only when either one differs, so matching repeat calls make
                // no change call.
                if (!TextUtils.equals(loadingDialog.getLoadingText(), loadingText) || !TextUtils.equals(loadingDialog.getSubText(), secondText)) {
                    loadingDialog.changeLoadingText(loadingText, secondText);
                }
            }
        }
    }

    private synchronized static void showInternal(final FragmentManager fragmentManager, final String loadingText, final String secondText) {
        LoadingDialog loadingDialog = LoadingDialog.newInstance(loadingText, secondText);
        // Replaces the stored reference without dismissing any earlier dialog; show calls this
        // only after the previous dialog is gone or dismissed.
        mLoadingDialog = new SoftReference<>(loadingDialog);
        loadingDialog.show(fragmentManager);
        Logger.d(TAG, "LoadingDialog show!");
    }

    public synchronized static void dismiss() {
        if (mLoadingDialog != null) {
            LoadingDialog loadingDialog = mLoadingDialog.get();
            if (loadingDialog != null) {
                // dismissAllowingStateLoss lets this run after the host has saved its state
                // without throwing.
                loadingDialog.dismissAllowingStateLoss();
            }
            mLoadingDialog = null;
        }
    }

    public synchronized static boolean isShowing(final FragmentManager fragmentManager) {
        if (mLoadingDialog != null) {
            LoadingDialog loadingDialog = mLoadingDialog.get();
            if (loadingDialog != null) {
                // A dialog attached to a different FragmentManager is dismissed and reported as
                // not showing, so show builds a fresh one for the caller's manager.
                if (fragmentManager != loadingDialog.getFragmentManager()) {
                    dismiss();
                    return false;
                }
                // Visible means its Dialog is showing; while no Dialog exists yet, as just after
                // show, the fragment counts as showing unless it is hidden.
                return (loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) ||
                        (loadingDialog.getDialog() == null && !loadingDialog.isHidden());
            }
        }
        return false;
    }

}

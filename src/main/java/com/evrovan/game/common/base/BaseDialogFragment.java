/*
 * Base dialog that keeps its host activity and finds a listener for its results by trying the
 * target fragment, then the parent fragment, then the host.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the SDK's dialogs. mActivity is the host, set when the dialog is attached.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Null until onAttach runs, so before attachment getDialogListener can find only a target or a
     * parent fragment.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Shows the dialog tagged with its class's simple name.
     */
    public void show(FragmentManager manager) {
        // With the class name as its tag, each dialog class can be looked up in the manager by
        // that name.
        show(manager, getClass().getSimpleName());
    }

    /**
     * The listener of the given type: the target fragment, the parent fragment or the host activity,
     * the first that implements it; null when none does.
     */
    protected <T> T getDialogListener(Class<T> type) {
        Fragment target = getTargetFragment();
        // isInstance is false for null, so a missing target or parent just moves the search on to
        // the next candidate.
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        Fragment parent = getParentFragment();
        if (type.isInstance(parent)) {
            return type.cast(parent);
        }
        if (type.isInstance(mActivity)) {
            return type.cast(mActivity);
        }
        return null;
    }
}

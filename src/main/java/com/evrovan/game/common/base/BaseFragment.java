/*
 * Fragment base that logs each lifecycle callback under the subclass's simple name and keeps the
 * host activity as its context from onAttach. isLandScape reads that context and so needs an
 * attached fragment, while getActivityCallback returns null before attachment.
 */
package com.evrovan.game.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.game.common.utils.Logger;

public class BaseFragment extends Fragment {
    protected final String TAG = this.getClass().getSimpleName();

    protected Context mContext;

    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.i(TAG, "----> " + "onAttach");
        // Set here and nowhere else in this class, so mContext stays null until the fragment is
        // first attached.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "----> " + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "----> " + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "----> " + "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "----> " + "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "----> onDestroy!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "----> onDestroyView!");
    }

    public boolean isLandScape() {
        boolean isLandscape = false;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
        return isLandscape;
    }

    /**
     * Returns the host activity cast to the given interface when it implements it, so a subclass
     * can reach the host without naming a concrete activity type; otherwise, or before attach,
     * returns null.
     */
    protected <T> T getActivityCallback(Class<T> callbackInterface) {
        if (mContext != null && callbackInterface.isAssignableFrom(mContext.getClass())) {
            return (T) mContext;
        }
        return null;
    }
}

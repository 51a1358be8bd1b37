/*
 * Callbacks a hosted screen uses to ask its container to finish, go back, or add or replace a
 * BaseFragment.
 */
package com.evrovan.game.common.listener;

import com.evrovan.game.common.base.BaseFragment;

public interface CallBackListener {

    void onFinish();

    void onAddFragment(BaseFragment fragment);

    void onReplaceFragment(BaseFragment fragment);

    void onBackPress();
}

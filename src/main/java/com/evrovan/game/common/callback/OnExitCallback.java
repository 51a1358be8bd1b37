package com.evrovan.game.common.callback;

/**
 * 退出回调
 */
public interface OnExitCallback {
    /** 退出完成，游戏可以结束 */
    void onCompleted();
}

package com.evrovan.game.sdk.core;

/**
 * 显示搜狗游戏中心浮标
 */
public interface FloatMenu {

    /**
     * 显示摇一摇浮标
     */
    void show() ;

    /**
     * 隐藏摇一摇浮标
     */
    void hide() ;

    /**
     * 释放摇一摇浮标相关的资源
     */
    void release() ;

    /**
     * 摇一摇浮标当前是否处于展示中
     */
    boolean isShowing() ;

}

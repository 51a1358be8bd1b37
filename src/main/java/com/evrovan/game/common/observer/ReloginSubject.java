package com.evrovan.game.common.observer;

/**
 * 通知被观察者接口
 */
public interface ReloginSubject {

    /**
     * 在观察者容器当中，插入观察者
     */
    void addObserver(ReloginObserver observer);

    /**
     * 在观察者容器当中，移除观察者
     */
    void removeObserver(ReloginObserver observer);

    /**
     * 通知观察者回调
     */
    void notify(int code);
}

package com.ss.union.game.sdk.common.mvp;

/**
 * 页面的 Presenter 基类（页面的类型参数）
 */
public class BasePresenter<V> {
}

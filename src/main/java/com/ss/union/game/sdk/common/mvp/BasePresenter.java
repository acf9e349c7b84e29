package com.ss.union.game.sdk.common.mvp;

/**
 * 页面的 Presenter 基类，持有当前展示的页面
 */
public class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Null once the page has closed.
     */
    public V getView() {
        return view;
    }
}

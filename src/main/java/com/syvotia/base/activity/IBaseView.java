package com.syvotia.base.activity;

/**
 * A screen that switches between its content and the loading, empty and failure pages.
 */
public interface IBaseView {

    void showContent();

    void showLoading();

    void showEmpty();

    void showFailure(String message);
}

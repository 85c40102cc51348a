package com.syvotia.listener;

/**
 * A page that may take the back key before its activity does.
 */
public interface IBackListener {

    /**
     * @return true when the page handled the back key itself
     */
    boolean onBackPressed();
}

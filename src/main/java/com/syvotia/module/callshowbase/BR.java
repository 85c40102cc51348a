/*
 * Holds the single data binding variable id, _all, set to zero.
 */
package com.syvotia.module.callshowbase;

/**
 * DataBinding控制类
 */
public class BR {
    public static final int _all = 0;
}

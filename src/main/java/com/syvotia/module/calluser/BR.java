/*
 * Declares one int constant, _all, set to zero.
 */
package com.syvotia.module.calluser;

public class BR {

    public static final int _all = 0;

}

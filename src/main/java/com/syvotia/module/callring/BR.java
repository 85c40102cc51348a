/*
 * Defines one constant, _all, with value zero; DataBinderMapperImpl maps it back to the name
 * "_all".
 */
package com.syvotia.module.callring;

public class BR {
  public static final int _all = 0;
}

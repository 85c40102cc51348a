/*
 * Binding resource ids for this module; the only one is the catch-all id 0.
 */
package com.syvotia.mvvmcomponent;

public class BR {
  public static final int _all = 0;
}

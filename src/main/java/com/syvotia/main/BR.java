/*
 * Holds the data-binding variable ids for this package, with only _all defined.
 */
package com.syvotia.main;

public class BR {
  public static final int _all = 0;
}

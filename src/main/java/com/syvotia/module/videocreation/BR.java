/*
 * Declares the only data-binding variable id this module knows, _all, with value 0.
 */
package com.syvotia.module.videocreation;

public class BR {
  public static final int _all = 0;
}

/*
 * Declares one getter for an item's abbreviated initial.
 */
package com.syvotia.module.callshowbase.specialContactsList;

public interface Abbreviated {
    /**
     * @return 获取缩写
     */
    String getInitial();
}

/*
 * Supplies the string used to index an item in a list.
 */
package com.syvotia.module.callshowbase.specialContactsList;

public interface Indexable {
    String getIndexSN();
}

/*
 * Maps an adapter position to the Indexable item at that position.
 */
package com.syvotia.module.callshowbase.specialContactsList;

public interface IndexAdapter {
    Indexable getIndexSN(int position);
}

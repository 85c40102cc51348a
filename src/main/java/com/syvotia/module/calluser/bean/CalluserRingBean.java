/*
 * Wraps one ContactsRingInfo with a selection flag for list editing; setContactsRing returns this,
 * so creating the bean and setting its ring can be chained.
 */
package com.syvotia.module.calluser.bean;

import com.syvotia.module.callring.ring.ContactsRingInfo;

public class CalluserRingBean {

    private ContactsRingInfo mContactsRing;

    /**
     * 是否选中
     * */
    private boolean selected;

    public CalluserRingBean setContactsRing(ContactsRingInfo ring) {
        mContactsRing = ring;
        return this;
    }

    /**
     * Null until setContactsRing is called; the adapter dereferences it without a check.
     */
    public ContactsRingInfo getContactsRing() {
        return mContactsRing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

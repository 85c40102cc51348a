package com.syvotia.module.callshowbase.specialContactsList;

/**
 * One phone number of a contact in the picker, sorted and indexed by the name's initials.
 */
public class ShareContactsBean implements Abbreviated, Comparable<ShareContactsBean>, Indexable {
    private final String mName;
    private final String mPhone;
    private final String mAbbreviation;
    private final String mInitial;

    public ShareContactsBean(String name, String phone) {
        mName = name;
        mPhone = phone;
        mAbbreviation = ContactsUtils.getAbbreviation(name);
        mInitial = mAbbreviation.substring(0, 1);
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getInitial() {
        return mInitial;
    }

    @Override
    public String getIndexSN() {
        return mName;
    }

    /**
     * By initials, letters first and '#' last.
     */
    @Override
    public int compareTo(ShareContactsBean another) {
        if (mAbbreviation.startsWith("#") ^ another.mAbbreviation.startsWith("#")) {
            return mAbbreviation.startsWith("#") ? 1 : -1;
        }
        return mAbbreviation.compareTo(another.mAbbreviation);
    }
}

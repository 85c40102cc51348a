/*
 * Reads phone entries from the system contacts provider into name/number beans, strips spaces and
 * hyphens from numbers, and returns the list sorted by ShareContactsBean.compareTo. The
 * two-argument form splits loading at FIRST_LOAD_NUM rows: one pass returns the leading rows and
 * the other returns the rest. Each pass is sorted on its own, so merging them needs a re-sort, as
 * ContactAdapter.addRest does.
 */
package com.syvotia.module.callshowbase.specialContactsList;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsManager {
    /**
     * Row count at which the two loading passes split.
     */
    public static final int FIRST_LOAD_NUM = 1000;

    @NonNull
    public static List<ShareContactsBean> getPhoneContacts(Context context) {
        List<ShareContactsBean> list = new ArrayList<ShareContactsBean>();
        // Only number and display name are projected, so column 0 is the number and column 1 the
        // name. No sort order is requested, and the split in the two-pass form assumes both
        // queries return rows in the same order.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null,
                null,
                null);
        try {
            if (cursor != null) {
                for (; cursor.moveToNext(); ) {
                    // E.g. "555 010-0199" becomes "5550100199"; other characters such as "+" or
                    // brackets are kept.
                    String phoneNum = cursor.getString(0).replace(" ", "").replace("-", "");
                    String contactName = cursor.getString(1);
                    list.add(new ShareContactsBean(contactName, phoneNum));
                }
            }
        } catch (Exception e) {
            // On failure the rows read so far are kept and still sorted and returned, so the
            // result can be partial but is never null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(list, new Comparator<ShareContactsBean>() {
            @Override
            public int compare(ShareContactsBean lhs, ShareContactsBean rhs) {
                return lhs.compareTo(rhs);
            }
        });
        return list;
    }

    @NonNull
    public static List<ShareContactsBean> getPhoneContacts(Context context, boolean isFirstLoad) {
        List<ShareContactsBean> list = new ArrayList<ShareContactsBean>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null,
                null,
                null);
        try {
            if (cursor != null) {
                int index = 0;
                for (; cursor.moveToNext(); ) {
                    // index counts rows from 1, so the first pass keeps rows 1 to 1000 and the
                    // second skips exactly those, keeping row 1001 onward. With 1000 or fewer
                    // contacts the second pass returns an empty list.
                    index++;
                    if (isFirstLoad) {
                        String phoneNum = cursor.getString(0).replace(" ", "").replace("-", "");
                        String contactName = cursor.getString(1);
                        list.add(new ShareContactsBean(contactName, phoneNum));
                        if (index >= FIRST_LOAD_NUM) {
                            break;
                        }
                    } else {
                        if (index <= FIRST_LOAD_NUM) {
                            continue;
                        }
                        String phoneNum = cursor.getString(0).replace(" ", "").replace("-", "");
                        String Name = cursor.getString(1);
                        list.add(new ShareContactsBean(Name, phoneNum));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(list, new Comparator<ShareContactsBean>() {
            @Override
            public int compare(ShareContactsBean lhs, ShareContactsBean rhs) {
                return lhs.compareTo(rhs);
            }
        });
        return list;
    }

}

/*
 * Describes one local music track. Name-based construction derives an abbreviation and initial
 * from the name once, and these are used to sort the list, group it under letter headers and index
 * sections. Both derived strings are final, so setName later changes only the displayed name. Id,
 * duration and path are filled by setters and travel with the derived strings through Parcel, so a
 * bean can be passed between Android components.
 */
package com.syvotia.module.videocreation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.syvotia.module.callshowbase.specialContactsList.Abbreviated;
import com.syvotia.module.callshowbase.specialContactsList.ContactsUtils;
import com.syvotia.module.callshowbase.specialContactsList.Indexable;

public class LocalMusicBean implements Abbreviated, Comparable<LocalMusicBean>, Indexable, Parcelable {
    private long mId;
    private String mName;
    private int mDuration;
    private String mPath;
    private final String mInitial;
    private final String mAbbreviation;

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected LocalMusicBean(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mDuration = in.readInt();
        mPath = in.readString();
        mAbbreviation = in.readString();
        mInitial = in.readString();
    }

    public static final Creator<LocalMusicBean> CREATOR = new Creator<LocalMusicBean>() {
        @Override
        public LocalMusicBean createFromParcel(Parcel in) {
            return new LocalMusicBean(in);
        }

        @Override
        public LocalMusicBean[] newArray(int size) {
            return new LocalMusicBean[size];
        }
    };

    public int getDuration() {
        return mDuration;
    }

    public long getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * The abbreviation must be non-empty, since substring(0, 1) throws on an empty string; the
     * initial is its first character.
     */
    public LocalMusicBean(String name) {
        mName = name;
        mAbbreviation = ContactsUtils.getAbbreviation(mName);
        mInitial = mAbbreviation.substring(0, 1);
    }


    /**
     * Equal abbreviations compare 0. If exactly one starts with "#", that one sorts last, so "#x"
     * against "b" returns 1. Otherwise only initials are compared, so different names sharing an
     * initial compare 0.
     */
    @Override
    public int compareTo(LocalMusicBean another) {

        if (mAbbreviation.equals(another.mAbbreviation)) {
            return 0;
        }

        if (mAbbreviation.startsWith("#") ^ another.mAbbreviation.startsWith("#")) {
            return mAbbreviation.startsWith("#") ? 1 : -1;
        } else {
            return getInitial().compareTo(another.getInitial());
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The index key is the full name, not the abbreviation.
     */
    @Override
    public String getIndexSN() {
        return mName;
    }

    @Override
    public String getInitial() {
        return mInitial;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the abbreviation and initial.
        return "LocalMusicBean{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mDuration=" + mDuration +
                ", mPath='" + mPath + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeInt(mDuration);
        dest.writeString(mPath);
        dest.writeString(mAbbreviation);
        dest.writeString(mInitial);
    }

    public String getName() {
        return mName;
    }
}

/*
 * Parcelable description of one bottom-tab page, which can be passed between screens as an intent
 * extra. The Parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * the two must change together.
 */
package com.syvotia.main.product;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class FragmentData implements Parcelable {
    int icon;// 默认状态显示的图片
    int darkIcon;// 非选中且暗黑模式显示的图片
    int checkIcon;// 选中状态显示的图片
    String title;// 显示的标题
    int selectColor;// 选中字体的颜色
    String path;// 对应ARouter的路由地址
    int index;// 显示在底部Tab的位置

    /**
     * Leaves every int at 0 and both strings null; FragmentLoaderActivity treats a checkIcon of 0
     * as "reuse icon".
     */
    public FragmentData() {
    }

    /**
     * Reads must mirror writeToParcel: int, int, int, String, int, String, int. Inserting or
     * reordering one field on only one side shifts every later value.
     */
    protected FragmentData(Parcel in) {
        icon = in.readInt();
        darkIcon = in.readInt();
        checkIcon = in.readInt();
        title = in.readString();
        selectColor = in.readInt();
        path = in.readString();
        index = in.readInt();
    }

    /**
     * Android looks up this exact public static field to rebuild instances, for example when
     * getParcelableExtra unpacks an intent.
     */
    public static final Creator<FragmentData> CREATOR = new Creator<FragmentData>() {
        @Override
        public FragmentData createFromParcel(Parcel in) {
            return new FragmentData(in);
        }

        @Override
        public FragmentData[] newArray(int size) {
            return new FragmentData[size];
        }
    };

    public int getIcon() {
        return icon;
    }

    public int getDarkIcon() {
        return darkIcon;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setDarkIcon(int darkIcon) {
        this.darkIcon = darkIcon;
    }

    public void setCheckIcon(int checkIcon) {
        this.checkIcon = checkIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order here is the contract the Parcel constructor depends on.
        parcel.writeInt(icon);
        parcel.writeInt(darkIcon);
        parcel.writeInt(checkIcon);
        parcel.writeString(title);
        parcel.writeInt(selectColor);
        parcel.writeString(path);
        parcel.writeInt(index);
    }

}

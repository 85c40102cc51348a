package com.syvotia.module.calluser.bean;

/**
 * 系统壁纸 bean
 * */
public class WallpaperBean extends CallshowBean {
}

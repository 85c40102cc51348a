package com.dalrira.pushnotification.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Images of a push task cached under files/push_images: the small image (logoUrl), shown as the
 * notification's large icon, and the large image (imgUrl), shown as its big picture. Releasing
 * an image deletes its file once the notification carries it.
 */
public class ImageLoader {

    private static File imageFile(Context context, long taskId, String kind) {
        File dir = new File(context.getFilesDir(), "push_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, taskId + "_" + kind);
    }

    public static String getSmallImagePath(Context context, long taskId) {
        return imageFile(context, taskId, "small").getPath();
    }

    public static String getLargeImagePath(Context context, long taskId) {
        return imageFile(context, taskId, "large").getPath();
    }

    public static boolean hasSmallImage(Context context, long taskId) {
        return imageFile(context, taskId, "small").length() > 0;
    }

    public static boolean hasLargeImage(Context context, long taskId) {
        return imageFile(context, taskId, "large").length() > 0;
    }

    public static Bitmap loadLargeIcon(Context context, long taskId) {
        return BitmapFactory.decodeFile(getSmallImagePath(context, taskId));
    }

    public static void releaseLargeIcon(Context context, long taskId) {
        imageFile(context, taskId, "small").delete();
    }

    public static Bitmap loadBigPicture(Context context, long taskId) {
        return BitmapFactory.decodeFile(getLargeImagePath(context, taskId));
    }

    public static void releaseBigPicture(Context context, long taskId) {
        imageFile(context, taskId, "large").delete();
    }
}

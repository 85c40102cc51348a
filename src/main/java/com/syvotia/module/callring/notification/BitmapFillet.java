package com.syvotia.module.callring.notification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap. The corner mask picks the corners: 0x1 top left, 0x2 top right,
 * 0x4 bottom left, 0x8 bottom right (0xf rounds all four).
 */
public class BitmapFillet {

    public static Bitmap fillet(Bitmap bitmap, int radius, int corners) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners left out of the mask are filled square again.
        if ((corners & 0x1) == 0) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((corners & 0x2) == 0) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if ((corners & 0x4) == 0) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if ((corners & 0x8) == 0) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}

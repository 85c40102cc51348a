package com.garvora.callshow;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's media scanner: indexes a file in the media store (its stand-in) and reports the
 * file's uri, where Robolectric's own scanner never calls back.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Bundle out = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", path, null);
            if (callback != null) {
                callback.onScanCompleted(path, out.getParcelable(Intent.EXTRA_STREAM));
            }
        }
    }
}

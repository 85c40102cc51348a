package com.fenlero.immo;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and responses, ignoring nulls and failures to close.
 */
public class ResponseCloser {

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}

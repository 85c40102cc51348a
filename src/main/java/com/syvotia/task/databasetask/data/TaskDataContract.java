package com.syvotia.task.databasetask.data;

import android.net.Uri;

/**
 * Addresses of the account data held by {@link TaskDataProvider}.
 */
public final class TaskDataContract {
    public static final String AUTHORITY = "com.garvora.callshow.task.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Login {
        public static final String TABLE_NAME = "login";
        public static final String PATH_LOGIN_OUT = "login_out";
        /** Rows of the login table. */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        /** Deleting here removes the rows of signed-out accounts. */
        public static final Uri CONTENT_URI_LOGIN_OUT = BASE_CONTENT_URI.buildUpon().appendPath(PATH_LOGIN_OUT).build();
    }
}

package com.syvotia.http.exception;

/**
 * A request that failed: an HTTP status, or one of the codes below when no usable answer came.
 */
public class ApiException extends Exception {

    /**
     * The server could not be reached.
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * The answer could not be read.
     */
    public static final int PARSE_ERROR = 1001;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

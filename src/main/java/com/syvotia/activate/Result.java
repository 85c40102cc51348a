package com.syvotia.activate;

/**
 * Reply of the report server; code 0 means the report was stored.
 */
class Result {
    private int code = -1;

    int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + "}";
    }
}

package com.syvotia.module.callshowbase.retrofit2.bean;

/**
 * Answer of the content API: {"data": ...}. Callers read only the data.
 */
public class ResponseBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}

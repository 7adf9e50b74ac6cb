package com.garnelio.cc.common;

/**
 * Reply envelope of every server call: status 200 means success, msg is the server message and
 * data the payload.
 */
public class CommonModel<T> {
    private int status;
    private String msg;
    /**
     * T is chosen per call, so one envelope class serves every reply payload.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

package com.dordanor.oversea.http.bean;

/**
 * The fields every server answer carries; Gson fills them.
 */
public class ResponeBaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Carries a server error code, appended to the message after "###" so a handler can split it back
 * out.
 */
package com.dordanor.oversea.http.callback;

/**
 * 服务器返回的接口异常
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + "###" + code;
    }
}

/*
 * Stand-in for the shipped HTTP library's exception for an answer that can't be used.
 */
package com.lzy.okgo.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}

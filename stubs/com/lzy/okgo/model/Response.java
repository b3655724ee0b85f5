/*
 * Stand-in for the shipped HTTP library's response: the converted body, the answer's headers and
 * the error of a failed run.
 */
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {
    private final T body;
    private final Headers headers;
    private final Throwable error;

    public Response(T body, Headers headers, Throwable error) {
        this.body = body;
        this.headers = headers;
        this.error = error;
    }

    public T body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    public Throwable getException() {
        return error;
    }
}

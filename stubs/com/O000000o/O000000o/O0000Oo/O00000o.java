/*
 * Stand-in for the shipped HTTP library's response: the converted body, the answer's headers and
 * the error of a failed run.
 */
package com.O000000o.O000000o.O0000Oo;

import okhttp3.Headers;

public class O00000o<T> {
    private final T body;
    private final Headers headers;
    private final Throwable error;

    public O00000o(T body, Headers headers, Throwable error) {
        this.body = body;
        this.headers = headers;
        this.error = error;
    }

    public T O00000Oo() {
        return body;
    }

    public Headers O000000o() {
        return headers;
    }

    public Throwable O00000o0() {
        return error;
    }
}

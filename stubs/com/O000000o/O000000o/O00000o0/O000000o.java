/*
 * Stand-in for the shipped HTTP library's callback base: O000000o(Response) converts an answer,
 * O00000Oo(response) takes a success, O00000o0(response) an error, O000000o() ends the run. The
 * request base (O0000OoO.O000000o.O00000o) says when each hook is called.
 */
package com.O000000o.O000000o.O00000o0;

import com.O000000o.O000000o.O0000OoO.O000000o.O00000o;

import okhttp3.Response;

public abstract class O000000o<T> {

    public abstract T O000000o(Response response) throws Throwable;

    public void O00000Oo(com.O000000o.O000000o.O0000Oo.O00000o<T> response) {
    }

    public void O00000o0(com.O000000o.O000000o.O0000Oo.O00000o<T> response) {
    }

    public void O000000o() {
        onFinish();
    }

    public void onStart() {
    }

    public void onRequestStart(O00000o<T, ? extends O00000o> request) {
    }

    public void onLoading(O00000o<T, ? extends O00000o> request) {
    }

    public void onError(O00000o<T, ? extends O00000o> request) {
    }

    /** The cached answer of a failed request. */
    public void onSuccess(com.O000000o.O000000o.O0000Oo.O00000o<T> response) {
    }

    public void onFinish() {
    }
}

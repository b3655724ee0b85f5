/*
 * Stand-in for the HTTP library's callback base: convertResponse(Response) converts an answer,
 * onSuccess(response) takes a success, onError(response) an error, onFinish() ends the run. The
 * request base (request.base.Request) says when each hook is called.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onStart() {
    }

    public void onRequestStart(Request<T, ? extends Request> request) {
    }

    public void onLoading(Request<T, ? extends Request> request) {
    }

    public void onError(Request<T, ? extends Request> request) {
    }

    /** The cached answer of a failed request. */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onFinish() {
    }
}

/*
 * Stand-in for the HTTP library's request base under its plain name: the tag it is cancelled by.
 */
package com.lzy.okgo.request.base;

public abstract class Request<T, R extends Request> {
    protected Object tag;

    public Object getTag() {
        return tag;
    }
}

/*
 * Stand-in for the shipped HTTP library's POST request: its parameters go into a form body.
 */
package com.O000000o.O000000o.O0000OoO;

import com.O000000o.O000000o.O0000OoO.O000000o.O00000o;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class O00000o0<T> extends O00000o<T, O00000o0<T>> {

    public O00000o0(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build());
    }
}

/*
 * Stand-in for the shipped HTTP library's GET request: its parameters go into the query string.
 */
package com.O000000o.O000000o.O0000OoO;

import com.O000000o.O000000o.O0000OoO.O000000o.O00000o;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class O00000Oo<T> extends O00000o<T, O00000Oo<T>> {

    public O00000Oo(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(url.build());
    }
}

/*
 * Stand-in for the shipped HTTP library (obfuscated names kept), which can't be had here: a small
 * working replacement on OkHttp. O000000o(url) makes a GET request, O00000Oo(url) a POST request.
 */
package com.O000000o.O000000o;

import com.O000000o.O000000o.O0000OoO.O00000Oo;
import com.O000000o.O000000o.O0000OoO.O00000o0;

public class O000000o_2 {

    public static <T> O00000Oo<T> O000000o(String url) {
        return new O00000Oo<>(url);
    }

    public static <T> O00000o0<T> O00000Oo(String url) {
        return new O00000o0<>(url);
    }
}

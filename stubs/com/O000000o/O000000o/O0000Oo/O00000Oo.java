/*
 * Stand-in for the shipped HTTP library's request parameters, in the order they are put.
 */
package com.O000000o.O000000o.O0000Oo;

import java.util.LinkedHashMap;

public class O00000Oo extends LinkedHashMap<String, String> {

    public void O000000o(String key, String value) {
        put(key, value);
    }
}

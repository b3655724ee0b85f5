/*
 * Stand-in for the shipped HTTP library's exception for an answer that can't be used.
 */
package com.O000000o.O000000o.O0000O0o;

public class O00000o0 extends Exception {

    public O00000o0(String message) {
        super(message);
    }
}

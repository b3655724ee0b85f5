/*
 * Stand-in for the shipped HTTP library's request parameters, in the order they are put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}

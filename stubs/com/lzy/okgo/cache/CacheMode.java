/*
 * Stand-in for the shipped HTTP library's cache modes; a request without one is not cached.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** A failed request answers with the last good answer of the same request, while it is fresh. */
    REQUEST_FAILED_READ_CACHE
}

package com.dordanor.oversea.db

/**
 * One value kept in the SDK's database under its key.
 */
class CacheEntry<T> {
    var key: String? = null
    var value: T? = null
}

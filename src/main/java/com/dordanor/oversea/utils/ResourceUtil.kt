/*
 * Each method reads a static field of the generated R class by reflection, so a name with no such
 * field throws NoSuchFieldException rather than returning a default.
 */
package com.dordanor.oversea.utils

import com.dordanor.oversea.R

/**
 * Looks the SDK's resources up by name.
 */
object ResourceUtil {

    @JvmStatic
    fun getStyleable(name: String): IntArray {
        return R.styleable::class.java.getField(name).get(null) as IntArray
    }

    @JvmStatic
    fun getAttr(name: String): Int {
        return R.attr::class.java.getField(name).getInt(null)
    }

    @JvmStatic
    fun getColorRes(name: String): Int {
        return R.color::class.java.getField(name).getInt(null)
    }
}

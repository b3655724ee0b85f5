/*
 * Reads the screen's size class and width from Resources.getSystem(); isTablet counts both the
 * large and xlarge size classes as tablets.
 */
package com.dordanor.oversea.utils

import android.content.res.Configuration
import android.content.res.Resources

object ScreenUtils {

    fun isTablet(): Boolean {
        val size = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun screenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}

package com.dordanor.oversea.utils

import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import java.security.MessageDigest
import java.util.TreeMap

object DensityUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * True when [event] falls outside the focused text field [v], so its keyboard can be hidden.
     */
    @JvmStatic
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v !is EditText) {
            return false
        }
        val location = IntArray(2)
        v.getLocationInWindow(location)
        return event.x < location[0] || event.x > location[0] + v.width ||
                event.y < location[1] || event.y > location[1] + v.height
    }

    /**
     * MD5, in hex, of key=value for each parameter in key order, joined by "&". Parameters without a
     * value are left out, as they are never sent.
     */
    @JvmStatic
    fun sign(params: TreeMap<String, String?>): String {
        val text = params.filterValues { it != null }.entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

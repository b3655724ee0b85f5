@file:JvmName("CommonUtils")

package com.dordanor.oversea.utils

import android.content.Context
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import java.io.IOException
import java.util.Properties

/**
 * Reads [key] from the properties file [fileName] in the assets; returns an empty string if absent.
 */
@Throws(IOException::class)
fun readAssetProperty(context: Context?, fileName: String, key: String): String {
    val properties = Properties()
    // A null context leaves the properties empty, so every key returns an empty string.
    if (context != null) {
        context.assets.open(fileName).use { properties.load(it) }
    }
    return properties[key]?.toString() ?: ""
}

fun Context.showToast(message: String?) {
    // A null message shows no toast.
    if (message != null) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Cancels all pending requests sharing the tag of [request].
 */
fun cancelRequest(request: Request<*, *>?) {
    val okGo = OkGo.getInstance()
    // Only requests on the shared OkGo client are cancelled.
    OkGo.cancelTag(okGo.okHttpClient, request?.tag)
}

/*
 * Writes the SDK's logs under one tag, at debug level for log and warning level for logMessage.
 * logEvent echoes each AppsFlyer event to the debug log before sending it.
 */
package com.dordanor.oversea.utils

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerLib

object DebugLog {
    private const val TAG = "LOG_ARCTIC_OVERSEA_SDK"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun logMessage(msg: String) {
        Log.w(TAG, msg)
    }

    /**
     * Sends an in-app event to AppsFlyer.
     */
    fun logEvent(context: Context?, name: String, values: Map<String, Any>?) {
        log("event $name $values")
        AppsFlyerLib.getInstance().logEvent(context, name, values)
    }
}

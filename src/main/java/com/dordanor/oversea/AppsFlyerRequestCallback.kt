/*
 * Reports the outcome of the AppsFlyer start request to the debug log under one tag, adding the
 * error code and description when sending fails.
 */
package com.dordanor.oversea

import android.util.Log
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * AppsFlyer sdk start 请求回调
 */
class AppsFlyerRequestCallback : AppsFlyerRequestListener {
    override fun onSuccess() {
        Log.d("AF_Start", "Launch sent successfully")
    }

    override fun onError(errorCode: Int, errorDesc: String) {
        Log.d(
            "AF_Start",
            "Launch failed to be sent:\n" +
                    "Error code: $errorCode\n" +
                    "Error description: $errorDesc"
        )
    }
}

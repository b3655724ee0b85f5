/*
 * Receives AppsFlyer attribution results; conversion success, conversion failure and app-open
 * attribution are ignored, and only attribution failures are logged at debug level.
 */
package com.dordanor.oversea

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

/**
 * AppsFlyer 归因回调
 */
class AppsFlyerConversionCallback : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {}

    override fun onConversionDataFail(error: String) {}

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {}
    override fun onAttributionFailure(errorMessage: String) {
        Log.d("LOG_TAG", "error onAttributionFailure : $errorMessage")
    }
}

/*
 * Receives SKU detail results from the billing client. Errors are logged and shown as a toast. A
 * non-empty list is stored in the SDK and then paired with game product ids on a background
 * coroutine.
 */
package com.dordanor.oversea

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.dordanor.oversea.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SkuDetailsListener : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        WolfSdk.apply {
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
                WolfSdk.app.showToast(
                    "${billingResult.debugMessage}:${billingResult.responseCode}"
                )
            } else {
                val skuList = list ?: emptyList()
                // A null or empty list leaves the previous skuDetailsList and skuChildList
                // untouched.
                if (skuList.isNotEmpty()) {
                    skuDetailsList = skuList
                    // The pairing runs on the IO dispatcher in GlobalScope, so it is tied to no
                    // lifecycle and skuChildList is filled some time after this callback returns.
                    GlobalScope.launch(Dispatchers.IO) {
                        val builderCoroutine = SkuChildBuilderCoroutine(skuList)
                        builderCoroutine.run()
                    }
                }
            }
        }
    }

}

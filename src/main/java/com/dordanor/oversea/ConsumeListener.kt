/*
 * Handles the result of consuming one Play purchase: on success it marks the stored product as
 * consumed, saves it, then asks the server to deliver; other results are only logged.
 */
package com.dordanor.oversea

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.dordanor.oversea.http.bean.ProductBean
import com.dordanor.oversea.utils.ProductRepository

/**
 * 收消耗品回调
 */
internal class ConsumeListener(
    private val bean: ProductBean?,
    private val purchase: Purchase,
) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                bean!!.consumed = true
                ProductRepository.saveProduct(bean)

                /*每次收货完成，提交服务端校验和发货*/
                WolfSdk.requestServerDeliverProduct(purchase)
            }
            else -> {
                // A failed consumption skips both the save and the delivery request; only the
                // billing debug message is logged as a warning.
                Log.w("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
            }
        }
    }
}

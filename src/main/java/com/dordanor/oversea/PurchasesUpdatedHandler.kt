/*
 * Routes Play Billing purchase updates by response code: a disconnect reconnects, success sends
 * each purchase to server validation, an already-owned item triggers a fresh purchase query, and
 * other codes show the billing debug message to the user.
 */
package com.dordanor.oversea

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dordanor.oversea.utils.showToast

internal object PurchasesUpdatedHandler : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>?
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> WolfSdk.connectToPlayBillingService() /*谷歌服务可能掉线重新连接*/
            BillingClient.BillingResponseCode.OK -> {
                // A null list on OK does nothing; otherwise every purchase in it is validated
                // separately.
                purchasesList?.apply {
                    for (purchase in this) {
                        WolfSdk.isPurchaseValid(purchase)
                    }
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
                WolfSdk.actionQueryPurchases()
            }
            BillingClient.BillingResponseCode.ERROR -> {
                WolfSdk.app.showToast(billingResult.debugMessage)
                Log.d("LOG_ARCTIC_OVERSEA_SDK", "billingResult.responseCode->6 可能是没有连接VPN")
            }
            else -> {
                // Blank debug messages skip the toast but are still logged at info level.
                if (billingResult.debugMessage.isNotBlank()) {
                    WolfSdk.app.showToast(billingResult.debugMessage)
                }
                Log.i("LOG_ARCTIC_OVERSEA_SDK", billingResult.debugMessage)
            }
        }
    }
}

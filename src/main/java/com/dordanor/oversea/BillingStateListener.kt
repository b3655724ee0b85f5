/*
 * Reacts to Play Billing connection events: a successful setup starts the server product-id query,
 * and a disconnect triggers an immediate reconnect.
 */
package com.dordanor.oversea

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * 设置回调
 */
internal class BillingStateListener : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup neither queries nor retries.
        if (BillingClient.BillingResponseCode.OK == billingResult.responseCode) {
            WolfSdk.queryProductIdsFromServer()
        }
    }

    override fun onBillingServiceDisconnected() {
        WolfSdk.connectToPlayBillingService()
    }
}

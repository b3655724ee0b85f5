/*
 * Recovers unfinished purchases: every queried purchase in PURCHASED state goes straight to
 * consumption, skipping server validation, while pending or other states are ignored. The billing
 * result code is not checked, only the list.
 */
package com.dordanor.oversea

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * 异常中断补单操作
 */
internal object QueryPurchasesListener : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:${purchasesList.size}")
        // An empty list only logs a count of zero.
        if (purchasesList.size > 0) {
            purchasesList.forEach {
                when (it.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:去补单")
                        WolfSdk.handleConsumablePurchaseAsync(it)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}

/*
 * Handles a purchase query made before a new payment. When the store still holds purchases, each
 * one in the PURCHASED state is handed to the SDK for consumption and no new order is made. Only
 * an empty list leads to a server pay order; on success the order is saved locally under its
 * fs_number and the store payment flow starts. The constructor values go unchanged into the order
 * request and the local record.
 */
package com.dordanor.oversea

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.dordanor.oversea.http.api.HttpApi
import com.dordanor.oversea.http.bean.PayOrderBean
import com.dordanor.oversea.http.bean.ProductBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.utils.ActivityRegistry
import com.dordanor.oversea.utils.AnalyticsLogger
import com.dordanor.oversea.utils.showToast
import com.dordanor.oversea.utils.DebugLog
import com.dordanor.oversea.utils.ProductRepository
import com.lzy.okgo.request.base.Request

class PurchaseQueryListener(
    private val gameOrderId: String?,
    private val gamePrice: String?,
    private val gamePriceCurrencyCode: String?,
    private val roleName: String?,
    private val server: String?,
    private val productName: String?,
    private val callbackUrl: String?,
    private val extend: String?,
    private val details: SkuDetails?,
    private val activity: Activity?,
    private val gameProductId: String?
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:${purchasesList.size}")
        // Any non-empty list blocks the new order, even if it holds only pending purchases, which
        // are skipped here.
        if (purchasesList.size > 0) {
            for (purchase in purchasesList) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d("LOG_ARCTIC_OVERSEA_SDK", "queryPurchases-orderNumber:去补单")
                    WolfSdk.handleConsumablePurchaseAsync(purchase)
                }
            }
        } else {
            // The order is keyed by the store SKU from details; the game's own product id is only
            // kept in the local record.
            HttpApi.createPayOrder(gameOrderId, gamePrice, gamePriceCurrencyCode, roleName,
                server, productName, callbackUrl,
                extend, details?.sku,
                object : JsonCallback<PayOrderBean>() {
                    override fun onStart() {
                        super.onStart()
                        // Clears any leftover loading screen before onLoading opens a new one.
                        ActivityRegistry.finishActivity(LoadingActivity::class.java.simpleName)
                    }

                    override fun onLoading(request: Request<PayOrderBean, out Request<Any, Request<*, *>>>?) {
                        activity?.startActivity(
                            Intent(
                                activity,
                                LoadingActivity::class.java
                            )
                        )
                    }

                    override fun onSuccess(data: PayOrderBean) {
                        details?.apply {
                            // priceAmountMicros is in millionths of the currency unit, so 990000
                            // becomes 0.99 and is saved as the string "0.99".
                            val price = priceAmountMicros.toFloat() / 1000000
                            val product =
                                ProductBean(
                                    gameProductId, sku, data.data.fs_number,
                                    "$price",
                                    priceCurrencyCode, false
                                )
                            DebugLog.log("价格${details.price}")
                            DebugLog.log("价格${price}")
                            // The saved record ties the game product id and SKU to the server
                            // order number; ProductIdSyncCoroutine later looks these records up to
                            // finish orders that are not consumed.
                            ProductRepository.saveProduct(product)
                        }
                        AnalyticsLogger.logArousePayment(WolfSdk.preferences.slug)
                        // The server order number goes into startPay together with the details,
                        // the same number stored in the local record.
                        WolfSdk.startPay(details, data.data.fs_number)
                    }

                    override fun onFailure(message: String?, code: Int) {
                        activity?.apply { this.showToast(message) }
                    }
                })
        }
    }
}

/*
 * Handles the server check of one Play purchase: the loading page is closed when the request
 * starts, reopened on a request error, and a failed check shows a toast. A passed check records
 * the order and receipt ids in the shared pay-event map, logs an af_purchase event with them, then
 * hands the purchase to consumption.
 */
package com.dordanor.oversea

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.Purchase
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.ResponeBaseBean
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.utils.ActivityRegistry
import com.dordanor.oversea.utils.showToast
import com.dordanor.oversea.utils.DebugLog
import com.lzy.okgo.request.base.Request

/**
 * 验证订单支付回调，继续完成上报和收货
 */
internal class PurchaseValidationCallback(
    private val activity: Activity?,
    private val purchase: Purchase,
    private val receiptId: String
) : JsonCallback<ResponeBaseBean>() {
    override fun onStart() {
        super.onStart()
        ActivityRegistry.finishActivity(LoadingActivity::class.java.simpleName)
    }

    override fun onError(request: Request<ResponeBaseBean, out Request<Any, Request<*, *>>>) {
        /*提示等待页*/
        activity?.let {
            val intent = Intent(it, LoadingActivity::class.java)
            it.startActivity(intent)
        }
    }

    /**
     * 验证通过
     */
    override fun onSuccess(data: ResponeBaseBean) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "isPurchaseValid->onCallBackSuccess->验证成功，订单状态：${data.code}")

        /*保存事件参数*/
        WolfSdk.payEventValue["order_id"] = purchase.orderId
        WolfSdk.payEventValue["af_receipt_id"] = receiptId

        DebugLog.logEvent(WolfSdk.app, "af_purchase", WolfSdk.payEventValue)

        WolfSdk.handleConsumablePurchaseAsync(purchase)
    }

    override fun onFailure(message: String, code: Int) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "isPurchaseValid->onCallBackError->$message#$code")
        activity?.let {
            it.showToast(message)
        }
    }
}

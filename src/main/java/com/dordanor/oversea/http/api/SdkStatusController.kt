/*
 * Holds SDK flags that a server status check can change: fetchSdkStatus pings the "status"
 * endpoint and, on success, sets the flags from fields of the returned bean, while a failure only
 * logs the message.
 */
package com.dordanor.oversea.http.api

import com.dordanor.oversea.http.bean.SdkStatusBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.utils.DebugLog

class SdkStatusController {

    var sdkEnabled = true
    var restricted = false
    var pendingEnabled = true

    fun fetchSdkStatus() {
        HttpApi.ping("status", object : JsonCallback<SdkStatusBean>() {
            override fun onSuccess(bean: SdkStatusBean?) {
                // A "0" de value sets restricted to true and nothing here sets it back; an es
                // value other than "1" or "0", or a null bean, leaves sdkEnabled unchanged.
                if (bean?.data?.de == "0") restricted = true
                if (bean?.data?.es == "1") sdkEnabled = true
                if (bean?.data?.es == "0") sdkEnabled = false
            }

            override fun onFailure(msg: String?, code: Int) {
                DebugLog.log("支付状态获取失败：$msg")
            }
        })
    }
}

/*
 * Stores the server's payment discount in preferences; a missing value or a failed request leaves
 * an empty string stored.
 */
package com.dordanor.oversea

import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.PayDiscountBean

class DiscountCallback : JsonCallback<PayDiscountBean?>() {
    override fun onSuccess(bean: PayDiscountBean?) {
        WolfSdk.preferences.payDiscount = bean?.data?.discount ?: ""
    }

    override fun onFailure(message: String, code: Int) {
        WolfSdk.preferences.payDiscount = ""
    }
}

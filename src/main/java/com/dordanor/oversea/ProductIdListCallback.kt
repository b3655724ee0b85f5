package com.dordanor.oversea

import android.util.Log
import com.O000000o.O000000o.O0000Oo.O00000o
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.ProductIdListBean

/**
 * Product ID 列表回调
 */
class ProductIdListCallback : JsonCallback<ProductIdListBean>() {
    /**
     * Both success overloads pass the id list on the same way, so either path triggers the details
     * and purchase query.
     */
    override fun onSuccess(bean: ProductIdListBean) {
        val data = bean.data
        WolfSdk.querySkuDetailsAndQueryPurchaseByIdList(data)
    }

    override fun onSuccess(response: O00000o<ProductIdListBean>) {
        val data = response.O00000Oo().data
        WolfSdk.querySkuDetailsAndQueryPurchaseByIdList(data)
    }

    override fun onFailure(message: String, code: Int) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "$message # $code")
    }
}

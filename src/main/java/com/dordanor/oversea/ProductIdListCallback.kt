package com.dordanor.oversea

import android.util.Log
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.ProductIdListBean
import com.lzy.okgo.model.Response

/**
 * Product ID 列表回调
 */
class ProductIdListCallback : JsonCallback<ProductIdListBean>() {
    /**
     * The answer and the cached answer pass the id list on the same way, so either path triggers
     * the details and purchase query.
     */
    override fun onSuccess(bean: ProductIdListBean) {
        val data = bean.data
        WolfSdk.querySkuDetailsAndQueryPurchaseByIdList(data)
    }

    override fun onCacheSuccess(response: Response<ProductIdListBean>) {
        val data = response.body().data
        WolfSdk.querySkuDetailsAndQueryPurchaseByIdList(data)
    }

    override fun onFailure(message: String, code: Int) {
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "$message # $code")
    }
}

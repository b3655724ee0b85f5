/*
 * Records the server's product id list in the SDK and starts a purchase query and a SKU details
 * query for the Google product ids. It then finishes any locally saved order for those ids that is
 * not yet consumed, which is why run must be called from a coroutine.
 */
package com.dordanor.oversea

import android.util.Log
import com.dordanor.oversea.http.bean.ProductIdListBean
import com.dordanor.oversea.utils.ProductRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProductIdSyncCoroutine(private val productList: List<ProductIdListBean.DataBean>) {
    suspend fun run() {
        // These Google product ids, in productList order, feed both the local order lookup and the
        // SKU details query.
        val ids = productList.map { bean ->
            bean.google_product_id
        }
        Log.d("LOG_ARCTIC_OVERSEA_SDK", "save product id list($productList)")
        WolfSdk.apply {
            productIdList = productList
            // Locally saved orders for these product ids
            val products = ProductRepository.findProducts(ids)
            WolfSdk.actionQueryPurchases()
            WolfSdk.querySkuDetailsAsync(ids)
            // A null result from findProducts skips the loop entirely.
            products?.forEach {
                // Unconsumed orders are handled on the main thread
                if (!it.isConsumed) {
                    Log.d("LOG_ARCTIC_OVERSEA_SDK", "有一笔订单未消耗")
                    withContext(Dispatchers.Main) {
                        consumeUnfinishedOrder(it)
                    }
                }
            }
        }
    }
}

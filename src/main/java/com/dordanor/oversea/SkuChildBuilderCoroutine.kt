/*
 * Builds the SDK's SKU list, pairing each store SKU with its game product id.
 */
package com.dordanor.oversea

import com.android.billingclient.api.SkuDetails
import com.dordanor.oversea.http.bean.SkuChild

class SkuChildBuilderCoroutine(private val skuDetailsList: List<SkuDetails>) {
    fun run() {
        val skuChildList = arrayListOf<SkuChild>()
        for (details in skuDetailsList) {
            // With duplicate Google ids the last entry wins; no match or a null productIdList
            // gives a null game id, and the SKU is still kept.
            val child = WolfSdk.productIdList?.lastOrNull { dataBean ->
                dataBean.google_product_id == details.sku
            }?.game_product_id
            skuChildList.add(SkuChild(child, details))
        }
        WolfSdk.apply {
            this.skuChildList = skuChildList
        }
    }
}

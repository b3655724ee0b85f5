/*
 * Caches ProductBean objects in the DatabaseManager key-value store, keyed by googleProductId, and
 * returns only entries whose value really is a ProductBean.
 */
package com.dordanor.oversea.utils

import android.util.Log
import com.dordanor.oversea.db.CacheEntry
import com.dordanor.oversea.db.DatabaseManager
import com.dordanor.oversea.http.bean.ProductBean

object ProductRepository {

    fun findProduct(googleProductId: String): ProductBean? {
        val keyValue = DatabaseManager.getInstance().findEntry(googleProductId)
        val product = keyValue?.value
        // A missing entry and a value of another type both yield null.
        if (product is ProductBean) {
            return product
        }
        return null
    }

    fun findProducts(googleProductIdList: List<String>): List<ProductBean> {
        val queryEntries = DatabaseManager.getInstance().queryEntries(
            "key in (" + googleProductIdList.joinToString(",") { "?" } + ")",
            googleProductIdList.toTypedArray()
        )
        val productBeans = ArrayList<ProductBean>()
        for (entry in queryEntries) {
            // Entries whose value is not a ProductBean are skipped, so the result can be shorter
            // than the id list.
            val product = entry.value as? ProductBean
            if (product != null) {
                productBeans.add(product)
            }
        }
        return productBeans
    }

    fun saveProduct(bean: ProductBean?) {
        if (bean != null) {
            val cacheEntry = CacheEntry<ProductBean>()
            cacheEntry.key = bean.googleProductId
            cacheEntry.value = bean
            val replacedDbEntity = DatabaseManager.getInstance().replaceEntry(cacheEntry.key, cacheEntry)
            Log.d("LOG_ARCTIC_OVERSEA_SDK", "replacedDbEntity:" + replacedDbEntity);
        }
    }
}

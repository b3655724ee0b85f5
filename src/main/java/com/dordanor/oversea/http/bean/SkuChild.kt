package com.dordanor.oversea.http.bean

import com.android.billingclient.api.SkuDetails

/**
 * Google Play's details of a product, with the game's id of that product.
 */
class SkuChild(val gameProductId: String?, val skuDetails: SkuDetails)

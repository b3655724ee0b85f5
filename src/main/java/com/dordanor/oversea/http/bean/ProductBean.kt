package com.dordanor.oversea.http.bean

import java.io.Serializable

/**
 * A Google Play order kept on the device, from its creation on the server until it is consumed.
 */
class ProductBean(
    val gameProductId: String?,
    val googleProductId: String?,
    val orderNumber: String?,
    val price: String?,
    val currencyCode: String?,
    var consumed: Boolean
) : Serializable {
    val isConsumed: Boolean
        get() = consumed
}

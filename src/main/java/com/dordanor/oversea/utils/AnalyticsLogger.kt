/*
 * Sends three Firebase Analytics events: a login event and a payment-prompt event that each carry
 * one id, and a purchase event that mixes role and product details with values held on WolfSdk.
 */
package com.dordanor.oversea.utils

import android.os.Bundle
import com.dordanor.oversea.WolfSdk

object AnalyticsLogger {

    fun logUserLogin(userId: String?) {
        // Null or empty ids log nothing, so no login event goes out without a user id.
        if (userId.isNullOrEmpty()) {
            return
        }
        WolfSdk.firebaseAnalytics.logEvent(
            "user_login",
            Bundle().apply {
                putString("userId", userId)
            }
        )
    }

    fun logArousePayment(slug: String?) {
        // Same rule as login: no event is sent without a slug.
        if (slug.isNullOrEmpty()) {
            return
        }
        WolfSdk.firebaseAnalytics.logEvent(
            "arouse_payment",
            Bundle().apply {
                putString("slug", slug)
            }
        )
    }

    fun logPayment(
        roleName: String,
        serverName: String,
        serverId: String,
        roleId: String,
        price: String,
        productName: String,
        productId: String
    ) {
        WolfSdk.firebaseAnalytics.logEvent(
            "calltopay",
            Bundle().apply {
                // Game id, slug and time are read from shared WolfSdk state at call time, not
                // taken from the arguments.
                putString("game_id", WolfSdk.game_Id)
                putString("slug", WolfSdk.slug)
                putString("time", WolfSdk.time)
                putString("role_name", roleName)
                putString("role_id", roleId)
                putString("server_id", serverId)
                putString("server_name", serverName)
                putString("fs_value", price)
                putString("props_name", productName)
                putString("product_id", productId)
            }
        )
    }
}

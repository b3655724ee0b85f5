package com.garrolia.xuehua

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.http.api.HttpApi
import com.dordanor.oversea.http.bean.PayOrderBean
import com.dordanor.oversea.http.bean.ProductBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.dialog.LoadingDialog
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.ui.activity.PayWebViewActivity
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.utils.ProductRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PayTest : AppTest() {
    private val role = """{"roleId":"r1","roleName":"hero","level":5,"sid":"s1","serverName":"S1"}"""

    /**
     * Builds the game's payment JSON, whose order id is "G" plus the price; for example, pay(30)
     * gives "G30".
     */
    private fun pay(rmb: Int) =
        """{"rmb":$rmb,"level":5,"name":"gems","sid":"s1","roleId":"r1","serverName":"S1","roleName":"hero","id":"6","orderId":"G$rmb"}"""

    /** The game sells product 30 on Google Play as gp.30, and the player is in the game. */
    private fun inGame(): MainActivity {
        // Maps the game's product id to the Google SKU gp.30, which the catalogue must also list
        // for SKU details to be returned.
        server.products["com.cartoon.melee.30"] = "gp.30"
        BillingClient.catalogue["gp.30"] = SkuDetails("gp.30", "US$4.99", 4990000, "USD")
        val main = login()
        // The SKU list arrives asynchronously after login; payment needs it.
        await { WolfSdk.skuChildList != null }
        main.fromGame("1004", role)
        return main
    }

    private fun events() = analytics.events.map { it.first }

    @Test
    fun googlePlayPurchaseIsValidatedConsumedAndDeliveredOnce() {
        val main = inGame()
        main.fromGame("1007", pay(30))
        next(WolfActivity::class.java)
        val unpaid = server.orders.values.single()
        assertEquals("G30", unpaid.params["game_fs_num"])
        assertEquals("gp.30", unpaid.params["google_product_id"])
        assertFalse(unpaid.delivered)
        assertFalse(events().contains("calltopay"))

        BillingClient.paying = true
        main.fromGame("1007", pay(30))
        next(WolfActivity::class.java)
        val paid = server.orders.values.single { it != unpaid }
        assertTrue(paid.delivered)
        assertTrue(BillingClient.held.isEmpty())
        assertTrue(ProductRepository.findProduct("gp.30")!!.isConsumed)
        assertTrue(events().containsAll(listOf("arouse_payment", "calltopay")))
        val calltopay = analytics.events.single { it.first == "calltopay" }.second
        // product_id carries the "id" field of the game's payment JSON, "6".
        assertEquals("6", calltopay.getString("product_id"))
        assertEquals("1", calltopay.getString("game_id"))
        assertTrue(logs("LOG_ARCTIC_OVERSEA_SDK").contains("event af_purchase"))
    }

    @Test
    fun aHeldPurchaseIsConsumedAndDeliveredAtBillingSetup() {
        // the saved orders are looked up for both of the server's product ids
        server.products["com.cartoon.melee.60"] = "gp.60"
        inGame()
        lateinit var order: String
        HttpApi.createPayOrder("G30", "30", "CNY", "hero", "S1", "gems", "cb", "x", "gp.30",
            object : JsonCallback<PayOrderBean>() {
                override fun onSuccess(bean: PayOrderBean) {
                    order = bean.data.fs_number
                }

                override fun onFailure(message: String, code: Int) {}
            })
        // Waits for the order callback so that order is set before it is used below.
        settle()
        // paid before the program stopped, and neither consumed nor delivered
        ProductRepository.saveProduct(ProductBean("com.cartoon.melee.30", "gp.30", order, "4.99", "USD", false))
        BillingClient.held.add(Purchase("GPA.1", "token-1", "gp.30"))
        // Clearing the SKU list makes the next launch set up billing again, where the held
        // purchase is found.
        WolfSdk.skuChildList = null

        launch()
        // The held purchase must be consumed and its saved order delivered as part of billing
        // setup, with no payment call from the game.
        await { WolfSdk.skuChildList != null && server.orders[order]!!.delivered }
        assertEquals("com.cartoon.melee.30", WolfSdk.skuChildList!!.single().gameProductId)
        assertTrue(BillingClient.held.isEmpty())
        assertTrue(ProductRepository.findProduct("gp.30")!!.isConsumed)
    }

    @Test
    fun webPayOpensThePaymentPageOfTheServerOrder() {
        // With statusDe at "0", payment goes to the web page instead of Google Play.
        server.statusDe = "0"
        val main = inGame()
        main.fromGame("1007", pay(30))
        next(WolfActivity::class.java)
        val page = next(PayWebViewActivity::class.java)
        val order = server.orders.keys.single()
        // The page URL carries the server's order number in Base64 and the user id.
        val number = Base64.encodeToString(order.toByteArray(), Base64.DEFAULT)
        assertEquals("https://pay.example/#/androd_h5_pay?order_num=$number&user_id=7",
            shadowOf(page.view<WebView>(R.id.web_view_activity_wv)).lastLoadedUrl)
        assertEquals("S1:hero", page.view<TextView>(R.id.tv_server_and_username).text.toString())
        // Goods and price come from the name and rmb fields of the payment JSON.
        assertEquals("gems:30元", page.view<TextView>(R.id.tv_goods_and_price).text.toString())
        assertTrue(events().contains("arouse_payment"))
    }

    @Test
    fun aRefusedOrderShowsTheWaitingScreenUntilTheNextOrderStarts() {
        server.statusDe = "0"
        val main = inGame()
        val token = server.tokens.keys.single()
        // Taking the token away makes the server refuse the order with "unauthorized".
        val account = server.tokens.remove(token)!!
        main.fromGame("1007", pay(30))
        next(WolfActivity::class.java)
        assertEquals("unauthorized", toast())
        val waiting = next(LoadingActivity::class.java)
        val dialog = waiting.supportFragmentManager.findFragmentByTag(LoadingDialog::class.java.name) as LoadingDialog
        assertTrue(dialog.isVisible)

        server.tokens[token] = account
        // With the token restored, the next order closes the waiting screen and opens the web
        // payment page.
        main.fromGame("1007", pay(30))
        next(WolfActivity::class.java)
        assertTrue(waiting.isFinishing)
        next(PayWebViewActivity::class.java)
    }

    @Test
    fun productIdsComeFromTheLastAnswerWhenTheServerIsDown() {
        inGame()
        WolfSdk.skuChildList = null
        // With the server stopped, the product ids must come from the last answer the SDK kept.
        server.stop()
        launch()
        await { WolfSdk.skuChildList != null }
        assertEquals("com.cartoon.melee.30", WolfSdk.skuChildList!!.single().gameProductId)
        server.start()
    }

    @Test
    fun payScreenOffersTheChoiceOrRoutesByWhitelist() {
        // Third-party pay with isJumpTri "1" shows the choice screen; a discount of "8" reads as
        // 8折 on the other-pay button.
        server.useThirdPay = 1
        server.isJumpTri = "1"
        server.discount = "8"
        server.payBottomMsg = "充值说明"
        val main = inGame()
        main.fromGame("1007", pay(31))
        var sdk = next(WolfActivity::class.java)
        assertEquals(View.VISIBLE, sdk.view<View>(R.id.pay_fl).visibility)
        assertEquals("其他支付(8折)", sdk.view<Button>(R.id.other_pay).text.toString())
        assertEquals("充值说明", sdk.view<TextView>(R.id.pay_bottom_msg).text.toString())
        // Product 31 has no Google SKU, so Google pay is refused and no order is made.
        sdk.view<View>(R.id.pay_google).performClick()
        assertEquals("该商品暂不支持 Google 支付", toast())
        assertTrue(server.orders.isEmpty())

        main.fromGame("1007", pay(30))
        sdk = next(WolfActivity::class.java)
        sdk.view<View>(R.id.pay_google).performClick()
        settle()
        assertEquals("gp.30", server.orders.values.single().params["google_product_id"])

        // without the choice, a product off the whitelist is paid on the web
        WolfSdk.preferences.is_jump_tri = "0"
        main.fromGame("1007", pay(31))
        next(WolfActivity::class.java)
        next(PayWebViewActivity::class.java)
    }

    @Test
    fun loginFetchesTheSdkStatusRechargeRestrictionDiscountAndBottomMessage() {
        server.statusDe = "0"
        server.statusEs = "0"
        server.isJumpTri = "1"
        server.discount = "8"
        server.payBottomMsg = "充值说明"
        login()
        // With both status fields at "0", the SDK counts as restricted and disabled.
        assertTrue(WolfSdk.sdkStatusController.restricted)
        assertFalse(WolfSdk.sdkStatusController.sdkEnabled)
        assertEquals("1", WolfSdk.preferences.is_jump_tri)
        assertEquals("8", WolfSdk.preferences.payDiscount)
        assertEquals("充值说明", WolfSdk.preferences.payBottomMsg)

        server.discount = null
        WolfSdk.queryProductIdsFromServerForThirdPay()
        settle()
        // A missing discount in a later answer is stored as an empty string instead of keeping
        // "8".
        assertEquals("", WolfSdk.preferences.payDiscount)
    }
}

/*
 * Connects a game to the SDK's login, Google Play billing, web payment, role reporting and
 * analytics. onCreate must run before anything else: it sets the lateinit app, firebaseAnalytics
 * and billingClient, reads the game id and AppsFlyer key from assets, starts AppsFlyer, and
 * connects the billing client. A Google Play payment queries held purchases first, then a server
 * order leads to startPay and the billing flow. The methods that take a Purchase find its saved
 * order through ProductRepository by the purchase's first product id, then call HttpApi to
 * validate or deliver it, or billingClient to consume it. Login and payment screens are opened
 * through WolfActivity.
 */
package com.dordanor.oversea

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.appsflyer.AppsFlyerLib
import com.dordanor.oversea.http.api.HttpApi
import com.dordanor.oversea.http.api.SdkStatusController
import com.dordanor.oversea.http.bean.GameConfig
import com.dordanor.oversea.http.bean.ProductBean
import com.dordanor.oversea.http.bean.ProductIdListBean
import com.dordanor.oversea.http.bean.SkuChild
import com.dordanor.oversea.listener.LoginListener
import com.dordanor.oversea.listener.PayListener
import com.dordanor.oversea.preferences.PreferenceStore
import com.dordanor.oversea.preferences.SharedPrefs
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.utils.AnalyticsLogger
import com.dordanor.oversea.utils.DebugLog
import com.dordanor.oversea.utils.ProductRepository
import com.dordanor.oversea.utils.readAssetProperty
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The SDK's entry point for the game: login, Google Play and web payment, role data and analytics.
 */
@SuppressLint("StaticFieldLeak")
@OptIn(DelicateCoroutinesApi::class)
object WolfSdk {
    /**
     * Set by onCreate from the activity's application. Reading it earlier throws
     * UninitializedPropertyAccessException, and DatabaseManager and UserUtils read it too.
     */
    lateinit var app: Application
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Built once in onCreate with PurchasesUpdatedHandler as its listener, so every billing method
     * here needs onCreate to have run first.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Builds a new PreferencesProvider on every access, so this property holds no state of its
     * own.
     */
    val preferences: PreferenceStore
        get() = PreferencesProvider()

    @JvmStatic
    var userListener: LoginListener? = null

    @JvmStatic
    var payListener: PayListener? = null

    /**
     * An in-memory login flag that logout clears, together with SharedPrefs and
     * preferences.is_Login.
     */
    var isLogin = false

    /**
     * 2 for a device in Traditional Chinese, else 1.
     */
    val userLanguage: Int
        get() {
            val locale = Locale.getDefault()
            // The Hant script alone marks Traditional Chinese, as does a TW, HK or MO country. For
            // example, zh-Hant-CN gives 2, zh-HK gives 2, and zh-CN gives 1. en-HK gives 1,
            // because the language must also be zh.
            val traditional = locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")
            return if (locale.language == "zh" && traditional) 2 else 1
        }

    val game_Id: String?
        get() = preferences.game_Id

    val slug: String?
        get() = preferences.slug

    /**
     * Whole seconds since the epoch, as text: 1234567 ms gives "1234".
     */
    val time: String
        get() = (System.currentTimeMillis() / 1000).toString()

    /**
     * The game's activity, which payments start from.
     */
    var weakActivity: WeakReference<Activity>? = null

    val sdkStatusController = SdkStatusController()

    /** The server's products: game product id and Google product id. */
    var productIdList: List<ProductIdListBean.DataBean>? = null
    var skuDetailsList: List<SkuDetails>? = null
    /**
     * googlePay takes the last entry whose gameProductId matches, so a later duplicate wins over
     * an earlier one.
     */
    var skuChildList: List<SkuChild>? = null

    /** Values of the AppsFlyer purchase event. */
    val payEventValue = HashMap<String, Any>()

    @JvmStatic
    fun onCreate(activity: Activity) {
        app = activity.application
        // Only a weak reference to the activity is kept, so the singleton does not keep a finished
        // activity alive. startPay and the order callbacks read it back and may get null.
        weakActivity = WeakReference(activity)
        // Reads game_id from the asset game_config.json and stores it; game_Id and the server
        // calls that take it read it back from preferences.
        preferences.game_Id = GameConfig.jsonToObject(app, "game_config.json").getgame_id()
        val devKey = readAssetProperty(app, "wolf_sdk.properties", "af_dev_key")
        // init registers the conversion callback and start begins tracking; both use the same dev
        // key read from wolf_sdk.properties.
        AppsFlyerLib.getInstance().init(devKey, AppsFlyerConversionCallback(), app)
        AppsFlyerLib.getInstance().start(app, devKey, AppsFlyerRequestCallback())
        firebaseAnalytics = FirebaseAnalytics.getInstance(app)
        // The billing library requires enablePendingPurchases before build. Results of
        // launchBillingFlow arrive at PurchasesUpdatedHandler.
        billingClient = BillingClient.newBuilder(app)
            .setListener(PurchasesUpdatedHandler)
            .enablePendingPurchases()
            .build()
        // The connection is asynchronous, and BillingStateListener receives its outcome.
        connectToPlayBillingService()
        // The guest account offered on the first login screen
        if (preferences.first_Open) {
            HttpApi.getAccount(RegisterCallback())
        }
    }

    @JvmStatic
    fun login(activity: Activity) {
        WolfActivity.startLogin(activity)
    }

    @JvmStatic
    fun logout() {
        // Ends the session on the server without waiting for the answer, clears the login flag in
        // all three places it is kept, and only then tells the game through userListener.
        HttpApi.logout(HttpApi.emptyCallback)
        SharedPrefs.setLogin(app, false)
        preferences.is_Login = false
        isLogin = false
        userListener?.logout()
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The SDK starts no activity for a result.
    }

    /**
     * Opens the pay screen for one product of the game.
     */
    @JvmStatic
    fun pay(
        activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String,
        gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String,
        extend: String
    ) {
        WolfActivity.startPay(
            activity, gamePrice, gamePriceCurrencyCode, gameProductId, gameOrderId, roleName, server,
            productName, callbackUrl, extend
        )
    }

    @JvmStatic
    fun inAppPay(
        roleName: String, serverName: String, serverId: String, roleId: String, price: String,
        productName: String, productId: String
    ) {
        AnalyticsLogger.logPayment(roleName, serverName, serverId, roleId, price, productName, productId)
    }

    @JvmStatic
    fun uploadGamePlayerInfo(roleName: String, server: String, roleId: String, serverId: String) {
        HttpApi.createRole(roleName, server, roleId, serverId, HttpApi.emptyCallback)
    }

    @JvmStatic
    fun uploadGamePlayerLevelUp(roleName: String, server: String, level: String) {
        HttpApi.updateRoleLevel(roleName, server, level, HttpApi.emptyCallback)
    }

    @JvmStatic
    fun roleUpdate(
        roleName: String, roleId: String, profession: String, serverName: String, serverId: String,
        level: String, vipLevel: String, partyName: String, power: String
    ) {
        // Every value goes into the Firebase event as a string, including level and power.
        firebaseAnalytics.logEvent("role_update", Bundle().apply {
            putString("role_name", roleName)
            putString("role_id", roleId)
            putString("profession", profession)
            putString("server_name", serverName)
            putString("server_id", serverId)
            putString("level", level)
            putString("vip_level", vipLevel)
            putString("party_name", partyName)
            putString("power", power)
        })
    }

    /**
     * Fetches what the pay screen shows after a login: the discount of other pay and the bottom
     * message.
     */
    fun queryProductIdsFromServerForThirdPay() {
        // These are two independent requests, and their callbacks fill the pay screen in whichever
        // order the answers arrive.
        HttpApi.getDiscount(game_Id, DiscountCallback())
        HttpApi.getPayBottomMsg(game_Id, PayBottomMsgCallback())
    }

    fun connectToPlayBillingService() {
        billingClient.startConnection(BillingStateListener())
    }

    fun queryProductIdsFromServer() {
        HttpApi.getProductIds(ProductIdListCallback())
    }

    fun querySkuDetailsAndQueryPurchaseByIdList(list: List<ProductIdListBean.DataBean>) {
        // Runs ProductIdSyncCoroutine on the IO dispatcher in GlobalScope, so the work belongs to
        // no screen and this call returns at once.
        GlobalScope.launch(Dispatchers.IO) {
            ProductIdSyncCoroutine(list).run()
        }
    }

    fun actionQueryPurchases() {
        // Only one-time products (INAPP) are queried; QueryPurchasesListener receives the held
        // purchases.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, QueryPurchasesListener)
    }

    fun querySkuDetailsAsync(ids: List<String>) {
        // SkuDetailsListener receives Google Play's details for the given INAPP product ids.
        val params = SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params, SkuDetailsListener)
    }

    /**
     * Consumes the held purchase of a saved order that was not consumed.
     */
    fun consumeUnfinishedOrder(product: ProductBean) {
        // Consumes every held purchase whose product list contains the order's Google product id;
        // when none matches, nothing happens.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            purchases.filter { product.googleProductId in it.skus }.forEach { handleConsumablePurchaseAsync(it) }
        }
    }

    /**
     * Asks the server whether the purchase pays the order saved for its product.
     */
    fun isPurchaseValid(purchase: Purchase) {
        // Only the purchase's first product id is used to find the saved order. When no order is
        // saved, null is sent as the order number.
        val orderNumber = ProductRepository.findProduct(purchase.skus[0])?.orderNumber
        // PurchaseValidationCallback gets the activity if it is still alive, otherwise null, along
        // with the purchase and its token.
        HttpApi.checkOrderState(
            purchase, orderNumber,
            PurchaseValidationCallback(weakActivity?.get(), purchase, purchase.purchaseToken)
        )
    }

    fun handleConsumablePurchaseAsync(purchase: Purchase) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // ConsumeListener gets the saved order for the first product id, or null when none is
        // saved, so it can act on that order once consumption answers.
        billingClient.consumeAsync(params, ConsumeListener(ProductRepository.findProduct(purchase.skus[0]), purchase))
    }

    fun requestServerDeliverProduct(purchase: Purchase) {
        // The saved order is found the same way as in isPurchaseValid; PayRequestCallback receives
        // the server's answer about delivery.
        val orderNumber = ProductRepository.findProduct(purchase.skus[0])?.orderNumber
        HttpApi.checkPayState(purchase, orderNumber, PayRequestCallback(weakActivity?.get()))
    }

    /**
     * Launches Google Play's billing flow for the server order [orderNumber].
     */
    fun startPay(details: SkuDetails?, orderNumber: String?) {
        val activity = weakActivity?.get()
        // A billing flow cannot start without product details and a live activity, so this case
        // only logs and returns.
        if (details == null || activity == null) {
            DebugLog.logMessage("startPay: no product details or activity for order $orderNumber")
            return
        }
        // priceAmountMicros is in millionths of the price: 4990000 micros gives 4.99. These values
        // feed the AppsFlyer purchase event.
        payEventValue["af_revenue"] = details.priceAmountMicros / 1000000.0
        payEventValue["af_currency"] = details.priceCurrencyCode
        payEventValue["af_content_id"] = details.sku
        // The purchase result arrives at PurchasesUpdatedHandler, not here.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    /**
     * Pays through Google Play: a held purchase is completed first, else a server order is created
     * and paid.
     */
    fun googlePay(
        activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String,
        gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String,
        extend: String
    ) {
        // This is null when the list is unset or has no entry for the product, and the null
        // details are passed on as they are.
        val details = skuChildList?.lastOrNull { it.gameProductId == gameProductId }?.skuDetails
        // PurchaseQueryListener carries every order value, because the query answers later on its
        // own callback.
        billingClient.queryPurchasesAsync(
            BillingClient.SkuType.INAPP,
            PurchaseQueryListener(
                gameOrderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl,
                extend, details, activity, gameProductId
            )
        )
    }

    /**
     * Pays on the web: a server order is created and its payment page opened.
     */
    fun otherPay(
        activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String,
        gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String,
        extend: String
    ) {
        // No Google product details are passed (null), since this order is paid on the web;
        // PayOrderCallback gets what it needs to open the payment page.
        HttpApi.createPayOrder(
            gameOrderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend,
            null, PayOrderCallback(activity, server, roleName, productName, gamePrice)
        )
    }
}

/*
 * Shows a payment panel that holds one purchase's parameters in its arguments bundle and sends
 * that purchase to Google pay or to other pay. newInstance packs nine strings into the bundle.
 * onViewCreated records whether the product is whitelisted, validates the bundle, then lets
 * initPayOptions either start a payment at once or show the choice panel. Both start methods take
 * the activity from WolfSdk.weakActivity, recheck the arguments, remove this fragment, and pass
 * the nine strings on in the same order. pendingEnabled on sdkStatusController is written here and
 * read later, so the whitelist probe must run first.
 */
package com.dordanor.oversea.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.http.api.SkuWhitelist
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.utils.showToast

class PayFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.com_dordanor_oversea_pay_fragment, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // probe, if sku in whitelist
        WolfSdk.sdkStatusController.pendingEnabled = SkuWhitelist.getInstance().contains(arguments?.getString("gameProductId"))
        Log.d("payFragment_productid", "onViewCreated: ${arguments?.getString("gameProductId")}")

        // If any key is missing, this throws out of onViewCreated before the panel text or any
        // listener is set up.
        checkArguments()

        val pay_bottom_msg = requireView().findViewById<TextView>(R.id.pay_bottom_msg)
        pay_bottom_msg.text = WolfSdk.preferences.payBottomMsg

        // Reads the pendingEnabled value set above, so the whitelist probe has to stay before this
        // call.
        initPayOptions()

        requireView().findViewById<ImageView>(R.id.pay_back_iv).setOnClickListener {
            (activity as? WolfActivity)?.removeFragment(this@PayFragment)
        }

        // pendingEnabled is read again at click time rather than cached from onViewCreated.
        requireView().findViewById<Button>(R.id.pay_google).setOnClickListener {
            val status = WolfSdk.sdkStatusController.pendingEnabled
            if (!status) {
                getWolfActivity()?.let {
                    it.showToast(getString(R.string.com_dordanor_oversea_nonsupport_google_pay))
                }
            } else {
                startGooglePay()
                (activity as? WolfActivity)?.removeFragment(this@PayFragment)
            }
        }
        // This button always goes to other pay, whatever the restricted, sdkEnabled or whitelist
        // state is.
        requireView().findViewById<Button>(R.id.other_pay).setOnClickListener {
            startOtherPay()
        }

    }

    /**
     * Routing order: when restricted is true, go straight to other pay. Otherwise payMode 0 goes
     * to Google pay, then an is_jump_tri other than "0" shows the choice panel, then sdkEnabled
     * plus pendingEnabled goes to Google pay. Anything left falls through to other pay.
     */
    private fun initPayOptions() {
        // The discount is shown unchanged inside parentheses: a discount of "8" gives the other
        // pay label, then "(8", then the zhe string, then ")".
        val discount = WolfSdk.preferences.payDiscount
        val jumpToThirdParty = WolfSdk.preferences.is_jump_tri

        // show the discount on the other pay button
        if(TextUtils.isEmpty(discount)) {
            requireView().findViewById<Button>(R.id.other_pay).text = getString(R.string.com_dordanor_oversea_other_pay)
        } else {
            requireView().findViewById<Button>(R.id.other_pay).text = getString(R.string.com_dordanor_oversea_other_pay) + "(${discount}" + getString(R.string.com_dordanor_oversea_zhe)+")"
        }

        // restricted -> other pay right away
        if(!WolfSdk.sdkStatusController.restricted) {
            // Only the value 0 is checked here; any other value moves on to the is_jump_tri check.
            val payMode = WolfSdk.preferences.use_third_pay
            if(payMode == 0) {
                startGooglePay()
                (activity as? WolfActivity)?.removeFragment(this)
                return
            }
            // let the user choose the payment method
            if(!jumpToThirdParty.equals("0")) {
                // The fragment stays open and the user picks a method with the two buttons.
                requireView().findViewById<FrameLayout>(R.id.pay_fl).visibility = View.VISIBLE
                return
            }
            // sdkEnabled && sku in whitelist -> google pay
            if(WolfSdk.sdkStatusController.sdkEnabled && WolfSdk.sdkStatusController.pendingEnabled) {
                startGooglePay()
                (activity as? WolfActivity)?.removeFragment(this)
                return
            }
        }
        // Reached when restricted is true, or when is_jump_tri is "0" and either sdkEnabled or
        // pendingEnabled is false.
        startOtherPay()
    }

    private fun startOtherPay() {
        // If weakActivity is null or its activity has been collected, nothing happens: no check,
        // no removal and no payment.
        WolfSdk.weakActivity?.get()?.let {
            // This guards the !! reads below, so each of them has a non-null value.
            checkArguments()
            (requireActivity() as? WolfActivity)?.removeFragment(this@PayFragment)
            WolfSdk.otherPay(it
                , arguments?.getString("gamePrice")!!
                , arguments?.getString("gamePriceCurrencyCode")!!
                , arguments?.getString("gameProductId")!!
                , arguments?.getString("gameOrderId")!!
                , arguments?.getString("role_name")!!
                , arguments?.getString("server")!!
                , arguments?.getString("PRODUCT_NAME")!!
                , arguments?.getString("CALLBACK_URL")!!
                , arguments?.getString("EXTEND")!!)
        }
    }
    /**
     * Throws on the first key that is null, checked in the order below. The !! reads in
     * startOtherPay and startGooglePay depend on this passing.
     */
    fun checkArguments() {
        // Each check goes through arguments?., so a missing bundle fails at this first check with
        // "price is null".
        if(arguments?.getString("gamePrice") == null) {
            throw RuntimeException("price is null")
        }
        if(arguments?.getString("gamePriceCurrencyCode") == null) {
            throw RuntimeException("price_currency_code is null")
        }
        if(arguments?.getString("gameProductId") == null) {
            throw RuntimeException("game product id is null")
        }
        if(arguments?.getString("gameOrderId") == null) {
            throw RuntimeException("game order id is null")
        }
        if(arguments?.getString("role_name") == null) {
            throw RuntimeException("role name is null")
        }
        if(arguments?.getString("server") == null) {
            throw RuntimeException("server is null")
        }
        if(arguments?.getString("PRODUCT_NAME") == null) {
            throw RuntimeException("product name is null")
        }
        if(arguments?.getString("CALLBACK_URL") == null) {
            throw RuntimeException("callback url is null")
        }
        if(arguments?.getString("EXTEND") == null) {
            throw RuntimeException("extend is null")
        }
    }

    /**
     * Works the same as startOtherPay but hands the purchase to WolfSdk.googlePay. It does nothing
     * when the weakly held activity is gone.
     */
    fun startGooglePay() {
        WolfSdk.weakActivity?.get()?.let {
            checkArguments()
            (requireActivity() as? WolfActivity)?.removeFragment(this@PayFragment)
            // The nine strings go in the same order as in startOtherPay: price, currency, product
            // id, order id, role, server, product name, callback URL, extend.
            WolfSdk.googlePay(it
                , arguments?.getString("gamePrice")!!
                , arguments?.getString("gamePriceCurrencyCode")!!
                , arguments?.getString("gameProductId")!!
                , arguments?.getString("gameOrderId")!!
                , arguments?.getString("role_name")!!
                , arguments?.getString("server")!!
                , arguments?.getString("PRODUCT_NAME")!!
                , arguments?.getString("CALLBACK_URL")!!
                , arguments?.getString("EXTEND")!!)
        }
    }

    companion object {
        /**
         * @param gamePrice 当前充值金额
         * @param gamePriceCurrencyCode 当前充值金额货币类型
         * @param gameProductId 游戏后台配置的商品ID
         * @param gameOrderId 游戏方的订单号
         * @param roleName 角色名
         * @param server 服务器
         * @param productName 商品名
         * @param callbackUrl 游戏方的获取订单结果的回调接口
         * @param extend 透传参数
         */
        fun newInstance(
            gamePrice: String?,
            gamePriceCurrencyCode: String?,
            gameProductId: String?,
            gameOrderId: String?,
            roleName: String?,
            server: String?,
            productName: String?,
            callbackUrl: String?,
            extend: String?
        ): PayFragment {

            // These keys must match the getString keys used in checkArguments, startOtherPay and
            // startGooglePay.
            val fragment = PayFragment()
            // putString stores null values as given, so newInstance accepts nulls, and the
            // fragment then throws in checkArguments once its view is created.
            val bundle = Bundle()
            bundle.putString("gamePrice", gamePrice)
            bundle.putString("gamePriceCurrencyCode", gamePriceCurrencyCode)
            bundle.putString("gameProductId", gameProductId)
            bundle.putString("gameOrderId", gameOrderId)
            bundle.putString("role_name", roleName)
            bundle.putString("server", server)
            bundle.putString("PRODUCT_NAME", productName)
            bundle.putString("CALLBACK_URL", callbackUrl)
            bundle.putString("EXTEND", extend)
            // The arguments bundle is the only place these values are kept, so the later reads
            // depend on it being set before the fragment is shown.
            fragment.arguments = bundle
            return fragment

        }
    }
}

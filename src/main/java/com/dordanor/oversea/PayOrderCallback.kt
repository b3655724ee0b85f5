/*
 * Handles the create-order request for web payment: when the request starts it closes the loading
 * page, on success it opens the payment web page for the returned order number, on failure it
 * shows a toast, and on a request error it reopens the loading page.
 */
package com.dordanor.oversea

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.PayOrderBean
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.ui.activity.PayWebViewActivity
import com.dordanor.oversea.utils.AnalyticsLogger
import com.dordanor.oversea.utils.showToast
import com.dordanor.oversea.utils.ActivityRegistry
import com.lzy.okgo.request.base.Request
import java.nio.charset.Charset

/**
 * Opens the web payment page for a created order. Server, role name, product name and price pass
 * through to the page unchanged.
 */
internal class PayOrderCallback(
    private val activity: Activity?,
    private val server: String,
    private val roleName: String,
    private val productName: String,
    private val price: String
) : JsonCallback<PayOrderBean>() {
    override fun onStart() {
        super.onStart()
        ActivityRegistry.finishActivity(LoadingActivity::class.java.simpleName)
    }

    override fun onFailure(message: String, code: Int) {
        activity?.let {
            it.showToast(message)
        }
    }

    override fun onSuccess(data: PayOrderBean) {
        // Without an order number nothing opens and no analytics event is logged.
        data.data.fs_number?.apply {
            // The order number is Base64-encoded from its UTF-8 bytes before going into the page
            // address alongside the stored user id; for example "A1" becomes "QTE=".
            val encodeToString =
                Base64.encodeToString(this.toByteArray(Charset.forName("utf-8")), Base64.DEFAULT)
            PayWebViewActivity.start(
                activity,
                "https://pay.example/#/androd_h5_pay?order_num=$encodeToString&user_id=${WolfSdk.preferences.user_Id}",
                server,
                roleName,
                productName,
                price
            )
            // Logs the analytics event with the stored slug, only on the path where an order
            // number was present and the page was started.
            AnalyticsLogger.logArousePayment(WolfSdk.preferences.slug)
        }
    }

    /**
     * A request error opens the loading page instead of a toast; a later request's onStart asks
     * ActivityRegistry to finish it again.
     */
    override fun onError(request: Request<PayOrderBean, out Request<Any, Request<*, *>>>) {
        /*提示等待页*/
        activity?.let {
            val intent = Intent(it, LoadingActivity::class.java)
            it.startActivity(intent)
        }
    }
}

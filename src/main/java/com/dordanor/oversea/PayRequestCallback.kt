/*
 * Tracks a server delivery request: it shows a loading screen while the request runs, tells the
 * SDK pay listener on success, and toasts and logs the error on failure.
 */
package com.dordanor.oversea

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.dordanor.oversea.http.bean.ResponeBaseBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.utils.ActivityRegistry
import com.dordanor.oversea.utils.showToast
import com.lzy.okgo.request.base.Request

class PayRequestCallback(private val activity: Activity?) : JsonCallback<ResponeBaseBean>() {

    override fun onStart() {
        super.onStart()
        // Closes any LoadingActivity still open, so the one started in onLoading does not sit on
        // top of a leftover screen.
        ActivityRegistry.finishActivity(LoadingActivity::class.java.simpleName)
    }

    override fun onLoading(request: Request<ResponeBaseBean, out Request<Any, Request<*, *>>>?) {
        activity?.startActivity(Intent(activity, LoadingActivity::class.java))
    }

    override fun onSuccess(bean: ResponeBaseBean?) {
        WolfSdk.payListener?.paySuccess()
    }

    override fun onFailure(message: String?, code: Int) {
        // A null activity skips the toast, but the error is still logged below.
        activity?.let { it.showToast(message) }
        Log.e("LOG_ARCTIC_OVERSEA_SDK", "requestServerDeliver->onCallBackError->${message}#${code}")
    }
}

/*
 * Stores the server's pay bottom message in the SDK preferences on success, and shows the failure
 * message as an app toast otherwise.
 */
package com.dordanor.oversea

import com.dordanor.oversea.http.bean.PayBottomMsgBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.utils.showToast

class PayBottomMsgCallback : JsonCallback<PayBottomMsgBean>() {
    override fun onSuccess(bean: PayBottomMsgBean?) {
        // A null bean or data stores null as payBottomMsg.
        WolfSdk.preferences.payBottomMsg = bean?.data?.desc
    }

    override fun onFailure(message: String?, code: Int) {
        WolfSdk.app.showToast(message)
    }
}

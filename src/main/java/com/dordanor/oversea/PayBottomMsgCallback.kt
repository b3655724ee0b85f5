package com.dordanor.oversea

import com.dordanor.oversea.http.bean.PayBottomMsgBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.utils.CommonUtils

class PayBottomMsgCallback : JsonCallback<PayBottomMsgBean>() {
    override fun onSuccess(bean: PayBottomMsgBean?) {
        // A null bean or data passes null on to setPayBottomMsg.
        WolfSdk.preferences.setPayBottomMsg(bean?.data?.desc)
    }

    override fun onFailure(s: String?, i: Int) {
        // Uses the application context, so no activity is needed.
        CommonUtils.showToast(WolfSdk.app, s)
    }
}

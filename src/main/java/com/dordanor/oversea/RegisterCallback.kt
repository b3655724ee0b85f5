/*
 * Stores the account and password returned by automatic registration in preferences as first-open
 * credentials; a failed request only shows its message as a toast.
 */
package com.dordanor.oversea

import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.http.bean.YKRegiestResult
import com.dordanor.oversea.utils.showToast

/**
 *  自动自动注册回调
 */
class RegisterCallback : JsonCallback<YKRegiestResult?>() {
    override fun onSuccess(result: YKRegiestResult?) {
        WolfSdk.preferences.first_open_user = result?.data?.account
        WolfSdk.preferences.first_open_pwd = result?.data?.password
    }

    override fun onFailure(message: String, code: Int) {
        WolfSdk.app.showToast(message)
    }
}

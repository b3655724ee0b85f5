/*
 * Handles the recharge-limit reply by storing its is_jump_tri flag in preferences and closing the
 * loading screen when the request ends.
 */
package com.dordanor.oversea.utils

import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.dialog.LoadingDialog
import com.dordanor.oversea.http.bean.MoneyAstrictBean
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.ui.activity.LoadingActivity

class AstrictCallback : JsonCallback<MoneyAstrictBean>() {

    override fun onFinish() {
        super.onFinish()
        // Finishes whatever was registered under LoadingActivity's simple class name, so the
        // activity must have been put under that exact key.
        ActivityRegistry.finishActivity(LoadingActivity::class.java.simpleName)
    }

    override fun onSuccess(bean: MoneyAstrictBean?) {
        WolfSdk.preferences.is_jump_tri = bean?.data?.is_jump_tri
    }

    override fun onFailure(message: String?, code: Int) {
        LoadingDialog.dismiss()
    }
}

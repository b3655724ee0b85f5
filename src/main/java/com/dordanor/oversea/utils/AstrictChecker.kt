/*
 * Starts the recharge-limit check for a slug, handled by AstrictCallback.
 */
package com.dordanor.oversea.utils

import com.dordanor.oversea.http.api.HttpApi

object AstrictChecker {

    fun requestAstrict(slug: String?) {
        HttpApi.checkRechargeMoney(slug, AstrictCallback())
    }
}

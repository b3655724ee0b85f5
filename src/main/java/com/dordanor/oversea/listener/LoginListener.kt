/*
 * Callbacks through which a caller hears of login success, login failure and logout.
 */
package com.dordanor.oversea.listener

import com.dordanor.oversea.http.bean.LoginResult

interface LoginListener {

   fun loginSuccess(loginResult: LoginResult.DataBean, userLanguage: Int)

   fun loginFail(errorMsg: String)

   fun logout()
}

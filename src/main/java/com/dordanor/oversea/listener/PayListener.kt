/*
 * Callbacks telling a caller whether a payment succeeded, or failed with a message.
 */
package com.dordanor.oversea.listener

interface PayListener {

    fun paySuccess()

    fun payFail(errorMsg: String)

}

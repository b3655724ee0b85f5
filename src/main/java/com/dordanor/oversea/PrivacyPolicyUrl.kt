/*
 * Holds the privacy policy address and returns it through one getter.
 */
package com.dordanor.oversea

object PrivacyPolicyUrl {
    private var privacyUrl: String = "http://web.game-studio.example/privacy.html"

    /**
     * Lets Java callers skip INSTANCE when calling this.
     */
    @JvmStatic
    fun getPrivacyUrl(): String = privacyUrl
}

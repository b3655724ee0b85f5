/*
 * Keeps the device's accounts as a JSON array in SharedPreferences. saveUser puts an account first
 * and drops any older copy of it. When that account is logged in, saveUser also clears the others'
 * login mark, so currentUser finds that account.
 */
package com.dordanor.oversea.utils

import android.content.Context
import com.dordanor.oversea.WolfSdk
import com.google.gson.Gson

/**
 * The accounts logged in on this device, newest first.
 */
object UserUtils {

    class UserInfo(val account: String, val password: String) {
        var login = false

        fun withLogin(login: Boolean): UserInfo {
            this.login = login
            return this
        }
    }

    private fun prefs() = WolfSdk.app.getSharedPreferences("wolf_users", Context.MODE_PRIVATE)

    fun getAllUser(): List<UserInfo> {
        // An empty store reads as "[]", which gives an empty list.
        return Gson().fromJson(prefs().getString("users", "[]"), Array<UserInfo>::class.java).toList()
    }

    /**
     * The account that logged in last.
     */
    fun currentUser(): UserInfo? {
        return getAllUser().firstOrNull { it.login }
    }

    fun saveUser(info: UserInfo) {
        val others = getAllUser().filter { it.account != info.account }
        if (info.login) {
            others.forEach { it.withLogin(false) }
        }
        prefs().edit().putString("users", Gson().toJson(listOf(info) + others)).apply()
    }
}

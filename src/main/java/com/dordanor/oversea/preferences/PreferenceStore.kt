/*
 * Exposes app settings as typed properties backed by the default SharedPreferences. Each property
 * hands its reads and writes to a string, boolean or int delegate. The delegate uses the
 * property's own name as the key, so renaming a property orphans its stored value. A read returns
 * the delegate's default only while the key is absent, and writes are applied asynchronously.
 */
package com.dordanor.oversea.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class PreferenceStore(context: Context) {

    /**
     * This is the context's default preferences file, shared with any other code that uses the
     * default file.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * With a default of "", an unset key reads as empty, while properties created with
     * stringDelegate() read as null.
     */
    var userAuth: String? by PreferenceDelegates.stringDelegate("")
    var game_Id: String? by PreferenceDelegates.stringDelegate("")
    var userMessage: String? by PreferenceDelegates.stringDelegate()
    var userEmail: String? by PreferenceDelegates.stringDelegate()
    var user_Id: String? by PreferenceDelegates.stringDelegate()
    var user_Name: String? by PreferenceDelegates.stringDelegate()
    /**
     * Reads true until something writes false.
     */
    var first_Open: Boolean by PreferenceDelegates.booleanDelegate(true)

    var slug: String? by PreferenceDelegates.stringDelegate("")

    var is_Login: Boolean by PreferenceDelegates.booleanDelegate(false)

    /**
     * An unset value reads as "1".
     */
    var protocol_Webresult: String? by PreferenceDelegates.stringDelegate("1")

    var payBottomMsg: String? by PreferenceDelegates.stringDelegate("")

    var payDiscount: String? by PreferenceDelegates.stringDelegate("")
    //是否跳转三方
    var is_jump_tri: String? by PreferenceDelegates.stringDelegate("0")
    //是否使用三方支付
    var use_third_pay: Int by PreferenceDelegates.intDelegate(0)

    var contact_way: String? by PreferenceDelegates.stringDelegate()
    //记录第一次登陆
    var first_open_user: String? by PreferenceDelegates.stringDelegate()
    var first_open_pwd: String? by PreferenceDelegates.stringDelegate()


    /**
     * Builds the per-property delegates; each property keeps its own default.
     */
    private object PreferenceDelegates {
        fun stringDelegate(defaultValue: String? = null): ReadWriteProperty<PreferenceStore, String?> =
            StringPrefDelegate(defaultValue)

        fun booleanDelegate(defaultValue: Boolean): ReadWriteProperty<PreferenceStore, Boolean> =
            BooleanPrefDelegate(defaultValue)

        fun intDelegate(defaultValue: Int = 0): ReadWriteProperty<PreferenceStore, Int> =
            IntPrefDelegate(defaultValue)

        private class StringPrefDelegate(private val defaultValue: String?) :
            ReadWriteProperty<PreferenceStore, String?> {
            override fun getValue(thisRef: PreferenceStore, property: KProperty<*>): String? {
                // For example, userAuth is read under the key "userAuth". Writing null removes the
                // key, so a later read returns the default again: userAuth then reads "", not
                // null.
                return thisRef.prefs.getString(property.name, defaultValue)
            }

            override fun setValue(thisRef: PreferenceStore, property: KProperty<*>, value: String?) {
                // apply updates the in-memory map at once, so the next read sees the value even
                // before it reaches disk.
                thisRef.prefs.edit().putString(property.name, value).apply()
            }
        }

        private class BooleanPrefDelegate(private val defaultValue: Boolean) :
            ReadWriteProperty<PreferenceStore, Boolean> {
            override fun getValue(thisRef: PreferenceStore, property: KProperty<*>): Boolean {
                // If the key was stored as another type, getBoolean throws ClassCastException.
                return thisRef.prefs.getBoolean(property.name, defaultValue)
            }

            override fun setValue(thisRef: PreferenceStore, property: KProperty<*>, value: Boolean) {
                thisRef.prefs.edit().putBoolean(property.name, value).apply()
            }
        }

        private class IntPrefDelegate(private val defaultValue: Int) :
            ReadWriteProperty<PreferenceStore, Int> {
            override fun getValue(thisRef: PreferenceStore, property: KProperty<*>): Int {
                // A key stored as a string, such as the kind is_jump_tri uses, would throw
                // ClassCastException here.
                return thisRef.prefs.getInt(property.name, defaultValue)
            }

            override fun setValue(thisRef: PreferenceStore, property: KProperty<*>, value: Int) {
                thisRef.prefs.edit().putInt(property.name, value).apply()
            }
        }
    }
}

/*
 * Creates a new PreferenceStore from WolfSdk.app on every invocation, acting as a factory.
 */
package com.dordanor.oversea

import com.dordanor.oversea.preferences.PreferenceStore

/**
 * 初始化preferenceStore
 */
internal object PreferencesProvider : () -> PreferenceStore {
    override fun invoke(): PreferenceStore {
        return PreferenceStore(WolfSdk.app)
    }
}

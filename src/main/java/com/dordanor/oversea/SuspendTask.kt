/*
 * Declares an internal suspending extension function on CoroutineScope whose body is empty.
 */
package com.dordanor.oversea

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.suspendTask() {
}

/*
 * Holds activities by name so other code can later finish one by that name; putting under an
 * existing name replaces it.
 */
package com.dordanor.oversea.utils

import android.app.Activity

object ActivityRegistry {

    private var activities = HashMap<String, Activity?>()

    public fun putActivity(activity: Activity, activityName: String) {
        activities[activityName] = activity
    }

    public fun finishActivity(activityName: String) {
        activities[activityName]?.finish()
        activities[activityName] = null
    }
}

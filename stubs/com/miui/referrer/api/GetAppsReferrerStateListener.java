/*
 * Stand-in for one interface of a referrer SDK that is not served: AppsFlyer's classes name it, and
 * the JVM's verifier loads it.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}

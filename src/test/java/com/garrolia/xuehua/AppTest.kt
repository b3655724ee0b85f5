package com.garrolia.xuehua

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.android.billingclient.api.BillingClient
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.ui.activity.WolfActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.lzy.okgo.OkGo
import example.gamesdk.SdkServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the program as Android would, under Robolectric, against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = SdkServer()
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(null)

    @Before
    fun startServer() {
        System.setProperty("gamesdk.server", server.start())
        BillingClient.catalogue.clear()
        BillingClient.held.clear()
        BillingClient.paying = false
        analytics.events.clear()
        // The program's objects outlive a test; these are what a start of the program finds.
        WolfSdk.sdkStatusController.restricted = false
        WolfSdk.sdkStatusController.sdkEnabled = true
        WolfSdk.skuChildList = null
    }

    /** The activities a test started; Android would end them with the program. */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun stopServer() {
        settle()
        started.reversed().forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** Lets the main thread and the running requests finish. */
    fun settle() {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher
        val end = System.currentTimeMillis() + 20000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            val idle = dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle
            quiet = if (idle) quiet + 1 else 0
        }
    }

    /** Settles until [condition] holds. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            settle()
        }
    }

    fun launch(): MainActivity {
        val activity = start(Robolectric.buildActivity(MainActivity::class.java))
        settle()
        return activity
    }

    fun <T : Activity> start(controller: ActivityController<T>): T = controller.also { started += it }.setup().get()

    /** Starts the activity the program asked for last, as Android would. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component} instead of $type" }
        val activity = start(Robolectric.buildActivity(type, intent))
        settle()
        return activity
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Starts the program and logs in on its login screen with an account the server holds. */
    fun login(main: MainActivity = launch()): MainActivity {
        server.accounts.putIfAbsent("alice", SdkServer.Account("alice", "secret1", "7"))
        val sdk = next(WolfActivity::class.java)
        sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et).setText("alice")
        sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et).setText("secret1")
        sdk.view<View>(R.id.com_dordanor_oversea_login_iv).performClick()
        settle()
        return main
    }

    /** Plays the game's side: calls an interface the native side registered. */
    fun MainActivity.fromGame(name: String, message: String) {
        nativeAndroid.externalInterfaces[name]!!.callback(message)
        settle()
    }

    fun logs(tag: String): String = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

}

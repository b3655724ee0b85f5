package com.garrolia.xuehua

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dordanor.oversea.PrivacyPolicyUrl
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.dialog.LoadingDialog
import com.dordanor.oversea.http.bean.LoginResult
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.ui.activity.LoadingActivity
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.ui.dialog.LoginFragment
import com.dordanor.oversea.ui.dialog.UserProtocolDialogFragment
import com.dordanor.oversea.utils.UserUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLegacyCanvas
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

class LoginTest : AppTest() {

    /**
     * Launches the app and returns the login WolfActivity it opens, without logging in.
     */
    private fun loginScreen(): WolfActivity {
        launch()
        return next(WolfActivity::class.java)
    }

    @Test
    fun startShowsTheLoginScreenWithTheFirstOpenGuestAccount() {
        val sdk = loginScreen()
        // The login dialog is looked up by the tag it is added under, which is its class name.
        val fragment = sdk.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name)!!
        assertTrue(fragment.isVisible)
        val name = sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et).text.toString()
        val password = sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et)
        // The fields come prefilled with the generated guest account that the SDK keeps in
        // first_open_user and first_open_pwd.
        assertTrue(name.startsWith("guest"))
        assertEquals(WolfSdk.preferences.first_open_user, name)
        assertEquals(WolfSdk.preferences.first_open_pwd, password.text.toString())
        // 145 is the text input class with the visible-password variation, so the guest password
        // starts out readable.
        assertEquals(145, password.inputType)
    }

    @Test
    fun accountLoginStoresTheUserAndClosesTheLoginScreen() {
        val main = login()
        // single() fails unless exactly one login succeeded, and that token must be the one the
        // SDK saved as userAuth.
        val token = server.tokens.keys.single()
        assertEquals(token, WolfSdk.preferences.userAuth)
        assertEquals("7", WolfSdk.preferences.user_Id)
        assertEquals("alice", UserUtils.currentUser()!!.account)
        assertTrue(WolfSdk.isLogin)
        // The login screen has closed, and no further activity was started on top of the main one.
        assertNull(main.findViewById(R.id.bg))
        assertTrue(shadowOf(main).nextStartedActivity == null)
        val events = analytics.events.map { it.first }
        assertTrue(events.containsAll(listOf("user_login", "login")))
    }

    @Test
    fun loginIsRefusedOnTheScreenOrByTheServer() {
        server.accounts["bob"] = example.gamesdk.SdkServer.Account("bob", "right", "8")
        val sdk = loginScreen()
        val name = sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et)
        val password = sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et)
        val loginButton = sdk.view<View>(R.id.com_dordanor_oversea_login_iv)
        val protocol = sdk.view<CheckBox>(R.id.com_dordanor_oversea_login_protocol_cb)

        // The protocol box starts checked, so this click unchecks it and the login is refused
        // before any field check.
        protocol.performClick()
        loginButton.performClick()
        assertEquals("请先阅读并同意用户协议", toast())
        protocol.performClick()
        // Once the box is rechecked, a name of only a space counts as empty, which shows that the
        // name is trimmed before the check.
        name.setText(" ")
        loginButton.performClick()
        assertEquals("账号不能为空", toast())
        name.setText("bob")
        password.setText("")
        loginButton.performClick()
        assertEquals("密码不能为空", toast())
        // None of the three local refusals sent a request, so the server still holds no token.
        settle()
        assertTrue(server.tokens.isEmpty())

        // bob exists on the server with password "right", so this attempt is refused by the
        // server, whose message is shown as the toast.
        password.setText("wrong")
        loginButton.performClick()
        settle()
        assertEquals("wrong account or password", toast())
        assertTrue(logs("TAG").contains("登录失败"))
        assertTrue(server.tokens.isEmpty())
        // A failed login leaves the login screen open for another try.
        assertFalse(sdk.isFinishing)

        // a failure whose exception has no message still reaches onFailure
        var failure: Pair<String, Int>? = null
        object : JsonCallback<LoginResult>() {
            override fun onSuccess(result: LoginResult) {}
            override fun onFailure(message: String, code: Int) {
                failure = message to code
            }
        }.onError(Response(null, null, IOException()))
        // An IOException without a message gives onFailure the exception's class name, with code
        // -1.
        assertEquals("java.io.IOException" to -1, failure)
    }

    @Test
    fun savedAccountsShowInTheDropDownAndFillTheFields() {
        val main = login()
        // After logout the SDK reopens the login screen by itself, and at this point the
        // saved-account arrow is hidden.
        WolfSdk.logout()
        settle()
        var sdk = next(WolfActivity::class.java)
        assertEquals(View.GONE, sdk.view<View>(R.id.com_dordanor_oversea_login_drop_down_list_iv).visibility)
        assertEquals(server.contactWay, sdk.view<TextView>(R.id.login_horse_race_lamp).text.toString())

        UserUtils.saveUser(UserUtils.UserInfo("carol", "pw2"))
        WolfSdk.login(main)
        sdk = next(WolfActivity::class.java)
        // The name field shows alice, the account last logged in, not carol, who was saved later.
        assertEquals("alice", sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et).text.toString())
        val drop = sdk.view<View>(R.id.com_dordanor_oversea_login_drop_down_list_iv)
        assertEquals(View.VISIBLE, drop.visibility)
        drop.performClick()
        val list = sdk.view<ListView>(R.id.com_dordanor_oversea_login_account_lv)
        // The list shows the most recently saved account first: carol, then alice.
        assertEquals(listOf("carol", "alice"), (0 until list.count).map { list.getItemAtPosition(it) })
        list.performItemClick(null, 0, 0)
        assertEquals("carol", sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et).text.toString())
        assertEquals("pw2", sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et).text.toString())
        assertEquals(View.GONE, list.visibility)
        // Picking an account only fills the fields and closes the list; it does not log in.
        assertTrue(server.tokens.isEmpty())
    }

    @Test
    fun theLastLoginStillLoggedInLogsInDirectly() {
        val main = login()
        // alice's login is still valid, so a second login call logs in again without input: a
        // second token appears and the screen finishes itself.
        WolfSdk.login(main)
        val sdk = next(WolfActivity::class.java)
        assertEquals(2, server.tokens.size)
        assertTrue(sdk.isFinishing)
    }

    @Test
    fun guestFastRegistrationRegistersLogsInAndSavesTheCredentialsScreenshot() {
        val sdk = loginScreen()
        sdk.view<View>(R.id.com_dordanor_oversea_fast_login_tv).performClick()
        settle()
        // Advances the main looper clock by 300 ms so the delayed screenshot step of the fast
        // registration runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val guest = server.accounts.keys.single()
        assertEquals(guest, UserUtils.currentUser()!!.account)
        assertEquals(1, server.tokens.size)
        assertEquals("账号密码已截图保存", toast())
        // The screenshot of the guest's credentials lands in Pictures/capture under the app's
        // external files directory.
        val shots = File(sdk.getExternalFilesDir("Pictures"), "capture").listFiles()!!
        assertTrue(shots.single().length() > 0)
    }

    @Test
    fun showPasswordSwitchesThePasswordField() {
        val sdk = loginScreen()
        val box = sdk.view<CheckBox>(R.id.com_dordanor_oversea_login_see_pwd_cb)
        val password = sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et)
        // The first click leaves the field visible (145); the second switches it to 129, the text
        // class with the hidden-password variation.
        box.performClick()
        assertEquals(145, password.inputType)
        box.performClick()
        assertEquals(129, password.inputType)
    }

    @Test
    fun privacyPageOpensReloadsShowsItsErrorAndGoesBack() {
        val sdk = loginScreen()
        sdk.view<View>(R.id.com_dordanor_oversea_login_protocol_tv).performClick()
        settle()
        val fm = sdk.supportFragmentManager
        val page = fm.findFragmentByTag(UserProtocolDialogFragment::class.java.name)!!
        val web = sdk.view<WebView>(R.id.com_dordanor_oversea_user_protocol_dialog_web_view)
        assertTrue(page.isVisible)
        assertEquals(PrivacyPolicyUrl.getPrivacyUrl(), shadowOf(web).lastLoadedUrl)

        sdk.view<View>(R.id.com_dordanor_oversea_user_protocol_dialog_reload_btn).performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // Reports a load error to the page's WebViewClient, either for the main frame or for a
        // sub-resource of the page.
        fun failed(mainFrame: Boolean) = shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(PrivacyPolicyUrl.getPrivacyUrl())
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        })
        val failLayout = sdk.view<View>(R.id.com_dordanor_oversea_user_protocol_dialog_load_fail_layout)
        // An error in a sub-resource keeps the failure layout hidden; only a main-frame error
        // shows it.
        failed(mainFrame = false)
        assertEquals(View.GONE, failLayout.visibility)
        failed(mainFrame = true)
        assertEquals(View.VISIBLE, failLayout.visibility)

        // Back closes the protocol page and shows the login dialog again.
        sdk.view<View>(R.id.com_dordanor_oversea_user_protocol_dialog_back_iv).performClick()
        settle()
        assertTrue(fm.findFragmentByTag(LoginFragment::class.java.name)!!.isVisible)
        assertFalse(page.isVisible)
    }

    @Test
    fun aRecreatedLoginScreenKeepsOneLoginScreenAndItsLoadingDialog() {
        launch()
        // Builds the WolfActivity from the intent that launch() started, so the test owns its
        // controller and can recreate it.
        val controller = Robolectric.buildActivity(WolfActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        start(controller)
        settle()
        var login = controller.get().supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name)!!
        // a second show before the first has run
        LoadingDialog.show(login.childFragmentManager, null)
        LoadingDialog.show(login.childFragmentManager, null)
        settle()

        controller.recreate()
        settle()
        val fm = controller.get().supportFragmentManager
        // After recreation the restored login dialog is not joined by a second one, and it still
        // carries its loading dialog.
        assertEquals(1, fm.fragments.count { it is LoginFragment })
        login = fm.findFragmentByTag(LoginFragment::class.java.name)!!
        assertTrue(login.isVisible)
        val loading = login.childFragmentManager.findFragmentByTag(LoadingDialog::class.java.name) as LoadingDialog
        assertTrue(loading.dialog!!.isShowing)
        // The static dismiss finds the current dialog even though it was created after recreation.
        LoadingDialog.dismiss()
        settle()
        assertNull(login.childFragmentManager.findFragmentByTag(LoadingDialog::class.java.name))
    }

    @Test
    fun loginShowsTheLoadingDialogAndCancellingItCancelsTheRequest() {
        val sdk = loginScreen()
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher
        val loginUrl = "https://api.gamesdk.example/dmldfkjlb/user_login"
        // A loopback socket that accepts connections but never answers keeps the login request
        // running, since the gamesdk.server property points the SDK at it.
        ServerSocket(0, 5, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("gamesdk.server", "http://127.0.0.1:${silent.localPort}")
            sdk.view<View>(R.id.com_dordanor_oversea_login_iv).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val login = sdk.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name)!!
            val loading = login.childFragmentManager.findFragmentByTag(LoadingDialog::class.java.name) as LoadingDialog
            assertEquals("登录中…", loading.requireView()
                .findViewById<TextView>(R.id.com_dordanor_oversea_loading_dialog_loading_text).text.toString())
            assertTrue(dispatcher.runningCalls().any { it.request().tag() == loginUrl })

            // Cancelling the loading dialog must also cancel the OkGo call tagged with the login
            // URL.
            loading.dialog!!.cancel()
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the dispatcher's worker thread time to drop the cancelled call before
            // runningCalls() is read.
            Thread.sleep(200)
            assertFalse(dispatcher.runningCalls().any { it.request().tag() == loginUrl })
        }
        settle()
        // The cancelled request ends through the failure path, which logs the login failure and
        // removes the loading dialog.
        assertTrue(logs("TAG").contains("登录失败"))
        assertFalse(sdk.supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name)!!
            .childFragmentManager.fragments.any { it is LoadingDialog })
    }

    @Test
    fun loadingScreenShowsItsAnimatedDots() {
        // LoadingActivity shows a LoadingDialog whose first child is the dot animation view.
        val waiting = start(Robolectric.buildActivity(LoadingActivity::class.java))
        val dialog = waiting.supportFragmentManager.findFragmentByTag(LoadingDialog::class.java.name)!!
        val dots = (dialog.requireView() as ViewGroup).getChildAt(0)
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // 4 dots of radius 4, spaced 8, growing to radius 7
        assertEquals(4 * 8 + 3 * 8 + 3 * 2, dots.measuredWidth)
        assertEquals(14, dots.measuredHeight)

        dots.layout(0, 0, dots.measuredWidth, dots.measuredHeight)
        val canvas = Canvas()
        dots.draw(canvas)
        val drawn = (0 until 4).map { (shadowOf(canvas) as ShadowLegacyCanvas).getDrawnCircle(it) }
        // Centres lie 16 apart (diameter 8 + gap 8), beginning at 7, the grown radius, so the last
        // dot ends at 55 + 7 = 62.
        assertEquals(listOf(7f, 23f, 39f, 55f), drawn.map { it.centerX })
        // the first dot is the active one: it grows by the change rate and takes the selected colour
        assertEquals(4.5f, drawn[0].radius)
        assertEquals(0x8B5A2B, drawn[0].paint.color and 0xFFFFFF)
        assertEquals(4f, drawn[1].radius)
        assertEquals(0xFF333333.toInt(), drawn[1].paint.color)
    }
}

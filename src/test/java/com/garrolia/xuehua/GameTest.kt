/*
 * Drives the launcher end to end under Robolectric. Each test logs in through the SDK's login
 * screen against the test server, then plays the game's side by calling interfaces the native
 * bridge registered. It then checks what the server, Firebase events, logs, toasts, clipboard,
 * dialogs and the game URL show. Tests share WolfSdk and the launcher's singletons, so the base
 * class resets them and this class restores the locale after each test.
 */
package com.garrolia.xuehua

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.widget.EditText
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.ui.activity.WolfActivity
import com.sh.data.APPConfig
import com.sh.data.APPVersion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import java.util.Locale

class GameTest : AppTest() {
    /**
     * Captured when the test is built, so restoreLocale can undo the tests that switch to
     * Traditional Chinese.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(defaultLocale)
    }

    /**
     * The messages sent to the game under the given name, in the order they were sent.
     */
    private fun MainActivity.sent(name: String) = nativeAndroid.sentToGame.filter { it.first == name }.map { it.second }

    /** Logs out from the game and back in on the login screen that opens. */
    private fun MainActivity.loginAgain() {
        // Interface 1003 logs out and opens the login screen with the account name still filled
        // in, so only the password is typed.
        fromGame("1003", "")
        val sdk = next(WolfActivity::class.java)
        sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_pwd_et).setText("secret1")
        sdk.view<View>(R.id.com_dordanor_oversea_login_iv).performClick()
        settle()
    }

    @Test
    fun loginSuccessStartsTheGame() {
        val main = login()
        // Login must leave exactly one token on the server (single throws otherwise), and the URL
        // must carry it.
        val token = server.tokens.keys.single()
        // userid is "u" plus the account's server id 7. safeTop is 0 without a cutout, and FanTi
        // and ingameVersion start empty.
        assertEquals("https://game.example/index.html?userid=u7&safeTop=0&platformId=200&qudao=201&channel=201" +
                "&Token=$token&debug=0&FanTi=&ingameVersion=", main.nativeAndroid.url)
        assertTrue(main.nativeAndroid.externalInterfaces.keys.containsAll(
            listOf("ReqGetUserName", "sendToNative", "1004", "1007", "ReqGetVersion", "1003", "1025")))
        // The native bridge's root view must be the first child of the window's content view.
        assertEquals(main.nativeAndroid.rootFrameLayout, main.window.decorView.findViewById<View>(android.R.id.content)
            .let { (it as android.view.ViewGroup).getChildAt(0) })

        // With zh-TW as the locale, the next login's URL carries FanTi=2, the value userLanguage
        // gives for Traditional Chinese.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE)
        main.loginAgain()
        assertTrue(main.nativeAndroid.url.contains("&FanTi=2&"))
    }

    @Test
    fun tappingTheLoginBackgroundOpensLoginAgain() {
        val main = launch()
        next(WolfActivity::class.java)
        // The bg view left behind the login screen reopens it when tapped.
        main.findViewById<View>(R.id.bg).performClick()
        next(WolfActivity::class.java)
    }

    @Test
    fun logoutEndsTheTokenAndShowsTheLoginScreenWithoutLoggingIn() {
        val main = login()
        main.fromGame("1003", "")
        // Tokens are gone right after logout, and the login screen that then opens does not log in
        // on its own.
        assertTrue(server.tokens.isEmpty())
        assertNotNull(main.findViewById(R.id.bg))
        val sdk = next(WolfActivity::class.java)
        assertTrue(server.tokens.isEmpty())
        assertFalse(sdk.isFinishing)
        assertEquals("alice", sdk.view<EditText>(R.id.com_dordanor_oversea_login_login_name_et).text.toString())
    }

    @Test
    fun roleMessagesReachTheServerAndAnalytics() {
        val main = login()
        val account = server.accounts["alice"]!!
        fun roles() = analytics.events.filter { it.first == "role_update" }.map { it.second.getString("level") }
        // A roleId that is not a usable id reaches Firebase as 0, and message 1004 stores level 1
        // for S1/hero on the server.
        main.fromGame("1004", """{"roleId":"无","roleName":"hero","level":1,"sid":"s1","serverName":"S1"}""")
        assertEquals("1", account.roles["S1/hero"])
        assertEquals("0", analytics.events.last().second.getString("role_id"))
        main.fromGame("1001", """{"roleId":"r1","roleName":"hero","level":2,"sid":"s1","serverName":"S1"}""")
        assertEquals(listOf("1", "2"), roles())
        // After level-ups to 79 and then 80, only 80 adds a role_update event, and the server
        // holds 80.
        main.fromGame("1005", """{"roleId":"r1","roleName":"hero","level":79,"sid":"s1","serverName":"S1"}""")
        main.fromGame("1005", """{"roleId":"r1","roleName":"hero","level":80,"sid":"s1","serverName":"S1"}""")
        assertEquals("80", account.roles["S1/hero"])
        assertEquals(listOf("1", "2", "80"), roles())

        // Without sid, level 90 changes neither the server's role nor SDKUtil.rolelevel, which
        // both stay at 80.
        main.fromGame("1005", """{"roleId":"r1","roleName":"hero","level":90,"serverName":"S1"}""")
        assertEquals("80", account.roles["S1/hero"])
        assertEquals("80", SDKUtil.rolelevel)
    }

    @Test
    fun versionMessagesAreHandledAndStored() {
        val main = login()
        // An empty version reaches the game as a fixed text instead of "", while 1.0.3 comes back
        // unchanged, and neither asks for a new app.
        main.fromGame("ReqGetVersion", "")
        main.fromGame("ReqGetVersion", "1.0.3")
        assertEquals(listOf("版本号空的", "1.0.3"), main.sent("ResVersionFinish"))
        assertTrue(main.sent("ResNeedLoadNewAPP").isEmpty())

        // The need-new-app message appears once, after 2.0.1, carrying 2_1, and a toast is shown
        // with it.
        main.fromGame("ReqGetVersion", "2.0.0")
        main.fromGame("ReqGetVersion", "2.0.1")
        assertEquals(listOf("2_1"), main.sent("ResNeedLoadNewAPP"))
        assertEquals("请下载最新游戏客户端", toast())

        // 1009 stores the in-game version, which the next login's URL carries at its end.
        main.fromGame("1009", "v9")
        main.loginAgain()
        assertTrue(main.nativeAndroid.url.endsWith("&ingameVersion=v9"))
        // 1025 clears every stored version, so the current base version falls back to the shipped
        // one and no new app is needed.
        main.fromGame("1025", "")
        assertEquals("", APPVersion.ins.ingameVersion)
        assertFalse(APPConfig.ins.isNeedLoadNewAPP)
    }

    @Test
    fun clipboardLinksLogsResourceUrlsAndNativePaths() {
        val main = login()
        main.fromGame("1011", "invite-123")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-123", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // 1012 opens the link through an ACTION_VIEW intent with the browsable category.
        main.fromGame("1012", "https://game.example/news")
        val link = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://game.example/news", link.dataString)
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE))

        // Each of these interfaces logs what it receives under the GameTool tag.
        listOf("sendToNative", "@onState", "@onError", "@onJSError").forEach { main.fromGame(it, "m-$it") }
        // 10001 logs roleName, level and url joined by commas at level 100. 10002 logs the native
        // paths, including the preload path from app_config.json.
        main.fromGame("10001", """{"roleName":"hero","level":"3","url":"https://game.example/r.png"}""")
        main.fromGame("10002", "")
        val log = logs("GameTool")
        assertTrue(log.contains("[100] hero,3,https://game.example/r.png"))
        listOf("sendToNative", "@onState", "@onError", "@onJSError").forEach { assertTrue(log.contains("Get $it: m-$it")) }
        assertTrue(log.contains("preload: /sdcard/egretGame/"))
    }

    @Test
    fun backAsksBeforeExitingTheGame() {
        val main = login()
        // Back only asks at first. The negative button keeps the game running, while the positive
        // one exits it and kills the process.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确定退出游戏吗", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertFalse(main.nativeAndroid.exited)

        main.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(main.nativeAndroid.exited)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun theCutoutTopReachesTheGameAsSafeTop() {
        // the window's insets arrive before the first login
        val main = launch()
        // A 48-pixel top cutout must become safeTop=48 in the URL built at login, and the bg view
        // must be gone once the game starts.
        val cutout = DisplayCutout(Insets.of(0, 48, 0, 0), null, Rect(100, 0, 200, 48), null, null)
        main.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setDisplayCutout(cutout).build())
        login(main)
        assertTrue(main.nativeAndroid.url.contains("&safeTop=48&"))
        assertNull(main.findViewById(R.id.bg))
    }
}

package com.garrolia.xuehua

import com.dordanor.oversea.ui.activity.WolfActivity
import org.junit.Test

/**
 * The start (README): launches MainActivity against the SDK server stand-in and prints what the
 * user sees. Run it with: mvn -q test -Dtest=Start
 */
class Start : AppTest() {

    @Test
    fun start() {
        val main = launch()
        println("== ${main.javaClass.simpleName}")
        print(screen(main.window.decorView))
        val login = next(WolfActivity::class.java)
        println("== ${login.javaClass.simpleName} over it")
        print(screen(login.window.decorView))
    }
}

package com.garrolia.xuehua

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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

    /** The texts and fields a user sees in [view], one a line. */
    private fun screen(view: View): String = buildString {
        if (view.visibility != View.VISIBLE) return@buildString
        when {
            view is EditText -> appendLine("[${view.text.ifEmpty { view.hint }}]")
            view is TextView && view.text.isNotEmpty() -> appendLine(view.text)
            view is ViewGroup -> (0 until view.childCount).forEach { append(screen(view.getChildAt(it))) }
        }
    }
}

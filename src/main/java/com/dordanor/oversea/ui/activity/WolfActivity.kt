/*
 * Hosts the SDK's login, user protocol and pay screens as fragments in one container, picked by
 * the intent_arg extra that startLogin sets to 1 and startPay sets to 2. onCreate fills the
 * fragments map, keyed by class name, and reuses any fragments the FragmentManager restored. It
 * then shows either login or, for action PAY, a fresh PayFragment built from the extras.
 * showFragment does the switching: it adds or reveals the target, hides the previous fragment and
 * records the target in currentFragment, and the caller must commit the transaction it returns.
 * removeFragment removes a dialog fragment and finishes the activity.
 */
package com.dordanor.oversea.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dordanor.oversea.R
import com.dordanor.oversea.ui.dialog.BaseDialogFragment
import com.dordanor.oversea.ui.dialog.LoginFragment
import com.dordanor.oversea.ui.dialog.PayFragment
import com.dordanor.oversea.ui.dialog.UserProtocolDialogFragment
import com.dordanor.oversea.utils.DensityUtil
import java.lang.ref.WeakReference

class WolfActivity : AppCompatActivity() {
    companion object {
        /**
         * Held weakly so that the companion object does not keep a destroyed activity alive.
         * onCreate replaces it with each new instance.
         */
        private var instance = WeakReference<WolfActivity>(null)

        fun startLogin(context: Context) {
            val intent = Intent(context, WolfActivity::class.java)
            // The value 1 selects the login screen, and onCreate also falls back to 1 when this
            // extra is missing.
            intent.putExtra("intent_arg", 1)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startPay(
            context: Context,
            gamePrice: String,
            gamePriceCurrencyCode: String,
            gameProductId: String,
            gameOrderId: String,
            roleName: String,
            server: String,
            productName: String,
            callbackUrl: String,
            extend: String
        ) {
            val intent = Intent(context, WolfActivity::class.java)
            // Both extras are required. onCreate first checks that intent_arg is not 1, then
            // requires action to equal PAY before it calls handlePayIntent.
            intent.putExtra("action", "PAY")
            intent.putExtra("intent_arg", 2)
            intent.putExtra("gamePrice", gamePrice)
            intent.putExtra("gamePriceCurrencyCode", gamePriceCurrencyCode)
            intent.putExtra("gameProductId", gameProductId)
            intent.putExtra("gameOrderId", gameOrderId)
            intent.putExtra("role_name", roleName)
            intent.putExtra("server", server)
            intent.putExtra("PRODUCT_NAME", productName)
            intent.putExtra("CALLBACK_URL", callbackUrl)
            intent.putExtra("EXTEND", extend)
            context.startActivity(intent)
        }
    }

    /**
     * The fragment shown last by showFragment; it is hidden on the next switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * Keyed by fragment class name, the same string showFragment uses as the FragmentManager tag,
     * so findFragmentByTag in onCreate can find these fragments again after recreation.
     */
    private val fragments = mutableMapOf<String, Fragment>()

    private fun showFragment(fragment: Fragment, bundle: Bundle? = null): FragmentTransaction {
        // A null bundle leaves any arguments the fragment already has in place.
        bundle?.let { fragment.arguments = it }
        return supportFragmentManager.beginTransaction().apply {
            // A fragment not yet added is added under its class-name tag, and the previous
            // fragment is hidden if there is one. The else branch needs currentFragment to be set,
            // which holds once a fragment has been shown here or restored in onCreate. Showing the
            // current fragment again hides and re-shows it in one transaction, so it stays
            // visible.
            if (!fragment.isAdded) {
                currentFragment?.let { hide(it) }
                add(R.id.com_dordanor_oversea_activity_oversea_container, fragment, fragment.javaClass.name)
            } else {
                hide(currentFragment!!).show(fragment)
            }
        }.also {
            // currentFragment is updated as soon as the transaction is built, before the caller
            // commits it.
            currentFragment = fragment
        }
    }

    /**
     * 显示登录界面
     */
    fun showLogin() {
        fragments[LoginFragment::class.java.name]!!.let {
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved. The cost is that the change can be lost if the activity is recreated.
            showFragment(it).commitAllowingStateLoss()
        }
    }

    fun handlePayIntent(intent: Intent) {
        // Every pay intent puts a new PayFragment into the map. Because that fragment is not added
        // yet, showFragment adds it rather than showing the one created in onCreate.
        fragments[PayFragment::class.java.name] = PayFragment.newInstance(
            intent.getStringExtra("gamePrice"),
            intent.getStringExtra("gamePriceCurrencyCode"),
            intent.getStringExtra("gameProductId"),
            intent.getStringExtra("gameOrderId"),
            intent.getStringExtra("role_name"),
            intent.getStringExtra("server"),
            intent.getStringExtra("PRODUCT_NAME"),
            intent.getStringExtra("CALLBACK_URL"),
            intent.getStringExtra("EXTEND"))
        fragments[PayFragment::class.java.name]!!.let {
            showFragment(it).commitAllowingStateLoss()
        }
    }

    /**
     * 显示用户协议
     */
    fun showUserProtocol(bundle: Bundle?) {
        // When a bundle is given, it becomes the fragment's arguments before the fragment is
        // shown.
        fragments[UserProtocolDialogFragment::class.java.name]!!.let {
            showFragment(it, bundle).commitAllowingStateLoss()
        }
    }

    /**
     * 移除 fragment
     */
    fun removeFragment(fragment: BaseDialogFragment) {
        // Removing any dialog fragment also finishes the whole activity.
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        // isFinishing prevents a second finish call when another removal has already started
        // finishing the activity.
        if (!isFinishing) {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
        // event is always passed on to super, so normal touch handling continues.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (DensityUtil.isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        setContentView(R.layout.com_dordanor_oversea_activity_sdk)
        // The map is filled before anything is shown, so the !! lookups in showLogin and
        // showUserProtocol hold once onCreate has run. After a recreate it holds the fragments the
        // framework restored, and the visible one stays shown.
        fragments[LoginFragment::class.java.name] = supportFragmentManager.findFragmentByTag(LoginFragment::class.java.name) ?: LoginFragment()
        fragments[UserProtocolDialogFragment::class.java.name] = supportFragmentManager.findFragmentByTag(UserProtocolDialogFragment::class.java.name) ?: UserProtocolDialogFragment()
        fragments[PayFragment::class.java.name] = supportFragmentManager.findFragmentByTag(PayFragment::class.java.name) ?: PayFragment()
        // On recreation the framework has already restored the fragments and their hidden state,
        // so the intent is not replayed. The last fragment that is not hidden becomes
        // currentFragment.
        if (savedInstanceState != null) {
            currentFragment = supportFragmentManager.fragments.lastOrNull { !it.isHidden }
            return
        }
        // Any value other than 1 takes the else branch, where only action PAY does anything. Any
        // other action leaves the container empty.
        val intentType = intent.getIntExtra("intent_arg", 1)
        if (intentType == 1) {
            fragments[LoginFragment::class.java.name]!!.let {
                showFragment(it).commitAllowingStateLoss()
            }
        }else{
            val isPay = intent.getStringExtra("action")
            when (isPay) {
                "PAY" -> {
                    handlePayIntent(intent)
                }
            }
        }
    }
}

/*
 * Shows a login screen with account and password fields, a drop-down of saved accounts, a protocol
 * checkbox and a guest option, and sends the login and registration requests from it. onCreateView
 * inflates the layout, binds the widgets, then runs loadCurrentUser and setupUserList to fill
 * them; onActivityCreated restores stored preferences and attaches the click handlers;
 * onHiddenChanged fills the widgets again when the fragment is shown. The guest path chains three
 * requests: guestRegister fetches generated credentials, registerAccount posts them through
 * RegisterCallback, and that callback's success calls login with isRegister true. Each request
 * shows LoadingDialog when it starts, with a cancel listener that cancels that same request; each
 * failure handler toasts the message and dismisses the dialog.
 */
package com.dordanor.oversea.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dordanor.oversea.PrivacyPolicyUrl
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.capture.ScreenCapture
import com.dordanor.oversea.dialog.LoadingDialog
import com.dordanor.oversea.http.api.HttpApi
import com.dordanor.oversea.http.bean.LoginResult
import com.dordanor.oversea.http.bean.RegiestBackBean
import com.dordanor.oversea.http.bean.YKRegiestResult
import com.dordanor.oversea.http.callback.JsonCallback
import com.dordanor.oversea.preferences.SharedPrefs
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.utils.AnalyticsLogger
import com.dordanor.oversea.utils.AstrictChecker
import com.dordanor.oversea.utils.cancelRequest
import com.dordanor.oversea.utils.showToast
import com.dordanor.oversea.utils.DebugLog
import com.dordanor.oversea.utils.UserUtils
import com.dordanor.oversea.utils.UserUtils.UserInfo
import com.dordanor.oversea.view.MarqueTextView
import com.lzy.okgo.request.base.Request

class LoginFragment : BaseDialogFragment(){
    /**
     * All view fields are lateinit and only bound in onCreateView, so any method that touches them
     * (loadCurrentUser, setupUserList, the click handlers) must run after that binding or it
     * throws.
     */
    private lateinit var contentView: View
    private lateinit var userNameEt:EditText
    private lateinit var userPasswordEt:EditText
    private lateinit var userListDropIv:ImageView
    private lateinit var userLoginIv:ImageView
    private lateinit var userListLv:ListView
    private lateinit var passwordShowCb: CheckBox
    private lateinit var protocolTv: TextView
    private lateinit var protocolCb: CheckBox
    private lateinit var fastLoginTv: TextView
    private lateinit var serviceMtv: MarqueTextView

    /**
     * Cancels the guest-account request when the loading dialog is cancelled; the three listener
     * classes here differ only in the result type of the request they hold.
     */
    private class YkRegisterCancelListener internal constructor(private val request: Request<YKRegiestResult, out Request<Any, Request<*, *>>>) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface) {
            cancelRequest(request)
        }
    }

    private class LoginCancelListener internal constructor(private val request: Request<LoginResult, out Request<Any, Request<*, *>>>) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface) {
            cancelRequest(request)
        }
    }

    private class RegisterCancelListener internal constructor(private val request: Request<RegiestBackBean, out Request<Any, Request<*, *>>>) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialogInterface: DialogInterface) {
            cancelRequest(request)
        }
    }

    /**
     * Saved users as last read by setupUserList; item clicks index into it by list position, so
     * the adapter is built from this same list to keep positions aligned.
     */
    private lateinit var userList:List<UserInfo>

    /**
     * The password is passed as both the second and the third argument; RegisterCallback keeps the
     * pair so it can save it and log in with it after the server accepts.
     */
    private fun registerAccount(account: String, password: String) {
        HttpApi.register(account,
            password,
            password,RegisterCallback(account, password))
    }

    private fun setupUserList() {
        userList = UserUtils.getAllUser()
        // With zero or one saved account there is nothing to pick, so the arrow is hidden; two or
        // more accounts show it.
        if (userList.isNullOrEmpty() || userList.size == 1){
            userListDropIv.visibility = View.GONE
        } else {
            userListDropIv.visibility = View.VISIBLE
        }

        userListDropIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each tap toggles the list and turns the arrow 180 degrees, so its direction
                // tracks whether the list is open.
                if(userListLv.visibility == View.GONE){
                    userListLv.visibility = View.VISIBLE
                    userListDropIv.rotation  = 180f
                }else{
                    userListLv.visibility = View.GONE
                    userListDropIv.rotation  = 0f
                }
            }
        })
        // The adapter lists only the account names, in userList order, so position n in the list
        // is userList[n].
        userListLv.adapter = ArrayAdapter<String>(
            userListDropIv.context,
            R.layout.com_dordanor_oversea_login_number_list_item, userList.map { it.account })

        userListLv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking an entry copies that account's stored password into the field as well,
                // then closes the list and resets the arrow.
                val userInfo = userList[position]
                userNameEt.setText(userInfo.account)
                userPasswordEt.setText(userInfo.password)
                userListLv.visibility = View.GONE
                userListDropIv.rotation  = 0f
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    private fun loadCurrentUser() {

        // With a current user the fields are prefilled, and if SharedPrefs still records a login,
        // login runs at once with isRegister false, before the user touches anything.
        val userInfo = UserUtils.currentUser()
        if (userInfo != null){
            userNameEt.setText(userInfo.account)
            userPasswordEt.setText(userInfo.password)

            // 如果是登录状态，则直接进入
            if (SharedPrefs.isLogin(context)) {
                login(
                    context,
                    userNameEt.text.toString(),
                    userPasswordEt.text.toString(),false
                )
            }
        }

        // 密码显示
        passwordShowCb.setOnCheckedChangeListener { _, isChecked ->
            userPasswordEt.inputType = if (isChecked) {
                // Both branches keep TYPE_CLASS_TEXT and switch only the variation, so checking
                // shows the password and unchecking masks it again.
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
    }

    private fun guestRegister() {
        // Asks the server for a generated account; on success the credentials are shown and passed
        // straight to registerAccount, so the user never types them.
        HttpApi.getAccount(object : JsonCallback<YKRegiestResult>() {
            override fun onRequestStart(request: Request<YKRegiestResult, out Request<Any, Request<*, *>>>) {
                super.onRequestStart(request)
                LoadingDialog.show(childFragmentManager,getString(R.string.com_dordanor_oversea_loading_text))
                    .setOnCancelListener(YkRegisterCancelListener(request))
            }

            override fun onSuccess(resultData: YKRegiestResult?) {
                // A null result leaves the fields unchanged and starts no registration.
                if (resultData != null){
                    val data = resultData.data

                    // The generated password is shown in plain text so the user can read it.
                    userPasswordEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    userNameEt.setText(data.account )
                    userPasswordEt.setText(data.password)

                    registerAccount(data.account,data.password)
                }
            }

            override fun onFailure(msg: String?, errorNo: Int) {
                getWolfActivity()?.let {
                    it.showToast(msg)
                }

                LoadingDialog.dismiss()
            }
        })
    }

    /**
     *
     *  description ：登录
     */
    fun login(context: Context?, account: String, pwd: String, isRegister: Boolean) {
        // fetchSdkStatus is called before the login request is sent; isRegister only decides
        // whether AstrictChecker runs after success.
        WolfSdk.sdkStatusController.fetchSdkStatus()
        HttpApi.login(account, pwd, object : JsonCallback<LoginResult>() {
            override fun onRequestStart(request: Request<LoginResult, out Request<Any, Request<*, *>>>) {
                super.onRequestStart(request)
                LoadingDialog.show(childFragmentManager,getString(R.string.com_dordanor_oversea_loging_in))
                    .setOnCancelListener(LoginFragment.LoginCancelListener(request))
            }

            // A null result skips all of the success handling below.
            override fun onSuccess(resultData: LoginResult?) {
                resultData?.let { result->

                    WolfSdk.preferences.contact_way = result?.data?.contact_way

                    // Login state is set in three places: WolfSdk.isLogin, preferences.is_Login
                    // and SharedPrefs; the SharedPrefs flag is what loadCurrentUser checks for
                    // auto-login. The saved user pairs the server's account with the password that
                    // was typed, not one from the response.
                    WolfSdk.isLogin = true
                    WolfSdk.preferences.is_Login = true
                    SharedPrefs.setLogin(WolfSdk.app, true)

                    //如果是登录行为，将用户账号密码存到本地
                    UserUtils.saveUser(UserInfo( result.data.account,pwd).withLogin(true))
                    WolfSdk.preferences.userEmail = result.data.email
                    WolfSdk.preferences.user_Name = result.data?.account ?: ""
                    WolfSdk.preferences.user_Id = result.data?.id
                    WolfSdk.preferences.first_Open = false
                    // When the response has no use_third_pay value, 1 is stored.
                    WolfSdk.preferences.use_third_pay = result?.data?.use_third_pay ?: 1
                    // The response's token is overwritten with preferences.userAuth before the
                    // result is handed to userListener, so the listener receives that stored
                    // value.
                    result.data.token = WolfSdk.preferences.userAuth
                    WolfSdk.preferences.slug = result?.data?.slug ?: ""
                    WolfSdk.userListener?.loginSuccess(
                        result.data,
                        WolfSdk.userLanguage
                    )

                    // Runs after the preferences above are written.
                    WolfSdk.queryProductIdsFromServerForThirdPay()

                    DebugLog.logEvent(getWolfActivity()?.applicationContext, "af_login", null)

                    AnalyticsLogger.logUserLogin(result.data?.id)

                    WolfSdk.firebaseAnalytics.logEvent("login", Bundle().apply {
                        putString("name", result?.data?.nick_name ?: "")
                        putString("slug", result?.data?.slug ?: "")
                        putString("email", result?.data?.email ?: "")
                    })

                    SharedPrefs.putString(context, "GAME", "slug", result?.data?.slug)

                    // On success the fragment is removed from the activity.
                    getWolfActivity()?.removeFragment(this@LoginFragment)

                    // Plain logins call AstrictChecker.requestAstrict with the user id; the login
                    // that follows a registration passes true and skips it.
                    if (!isRegister){
                        AstrictChecker.requestAstrict(result.data?.id)
                    }

                }
            }

            // On failure userListener gets the message, or an empty string when it is null, and
            // the loading dialog is dismissed.
            override fun onFailure(msg: String?, errorNo: Int) {
                getWolfActivity()?.let {
                    it.showToast(msg)
                }

                WolfSdk.userListener
                    ?.loginFail(msg.orEmpty())

                LoadingDialog.dismiss()
            }
        })
    }

    /**
     *
     *  description ：数据获取
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val webReslt = WolfSdk.preferences.protocol_Webresult
        // The checkbox state is persisted as a string: any non-empty stored value counts as
        // agreed, and the click handler below writes "1" or "".
        protocolCb.isChecked = webReslt != null && webReslt.isNotEmpty()

        // contact_way is written by a successful login, so the marquee text stays as laid out
        // until a login has stored a value.
        val contactWay = WolfSdk.preferences.contact_way
        if (!TextUtils.isEmpty(contactWay)) {
            serviceMtv.setText(contactWay)
        }

        // 填充首次用户名和密码
        if (WolfSdk.preferences.first_Open) {
            // When first_Open is set, the stored first-open credentials are prefilled and shown in
            // plain text; a successful login sets first_Open to false.
            userNameEt.setText(
                WolfSdk.preferences.first_open_user
            )
            userPasswordEt.setText(
                WolfSdk.preferences.first_open_pwd
            )
            userPasswordEt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        protocolCb.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                WolfSdk.preferences.protocol_Webresult = if(protocolCb.isChecked) "1" else ""
            }
        })
        // 游客注册
        fastLoginTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Guest registration requires the protocol checkbox; without it a toast is shown
                // and no request is sent.
                if (!protocolCb.isChecked) {
                    getWolfActivity()?.let {
                        it.showToast(getString(R.string.com_dordanor_oversea_protocol_must_be_agree))
                    }
                    return
                }
                guestRegister()
            }
        })

        // 登录
        userLoginIv.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Checks run in order (protocol agreement, then account, then password),
                        // and only the first failing check shows a toast. isBlank treats
                        // whitespace-only text as empty, so "   " is rejected.
                        if (!protocolCb.isChecked) {
                            getWolfActivity()?.let {
                                it.showToast(getString(R.string.com_dordanor_oversea_protocol_must_be_agree))
                            }
                            return
                        }

                        if (userNameEt.text.isBlank()) {
                            getWolfActivity()?.let {
                                it.showToast(getString(R.string.com_dordanor_oversea_account_cannot_blank))
                            }
                            return
                        }

                        if (userPasswordEt.text.isBlank()) {
                            getWolfActivity()?.let {
                                it.showToast(getString(R.string.com_dordanor_oversea_pwd_cannot_blank))
                            }
                            return
                        }
                        // The field text is sent as typed, without trimming.
                        login(context, userNameEt.text.toString(), userPasswordEt.text.toString(),false)
                    }
                }
        )

        // 协议
        protocolTv.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The protocol screen gets the privacy URL and this class's simple name as
                        // its source.
                        val args = Bundle()
                        args.putString("url", PrivacyPolicyUrl.getPrivacyUrl())
                        args.putString("source", LoginFragment::class.java.simpleName)
                        getWolfActivity()?.showUserProtocol(args)
                    }
                }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The layout is inflated with attachToRoot false, so the returned view is not added to the
        // container here.
        contentView = inflater.inflate(
            R.layout.com_dordanor_oversea_login_fragment,
            container, false
        )

        userNameEt = contentView.findViewById(R.id.com_dordanor_oversea_login_login_name_et)
        userPasswordEt = contentView.findViewById(R.id.com_dordanor_oversea_login_login_pwd_et)
        userListDropIv = contentView.findViewById(R.id.com_dordanor_oversea_login_drop_down_list_iv)
        userLoginIv = contentView.findViewById(R.id.com_dordanor_oversea_login_iv)
        userListLv = contentView.findViewById(R.id.com_dordanor_oversea_login_account_lv)
        passwordShowCb = contentView.findViewById(R.id.com_dordanor_oversea_login_see_pwd_cb)

        protocolTv = contentView.findViewById(R.id.com_dordanor_oversea_login_protocol_tv)
        protocolCb = contentView.findViewById(R.id.com_dordanor_oversea_login_protocol_cb)
        fastLoginTv = contentView.findViewById(R.id.com_dordanor_oversea_fast_login_tv)
        serviceMtv = contentView.findViewById(R.id.login_horse_race_lamp)

        // Must follow the findViewById calls, since both fill methods write to the bound views;
        // loadCurrentUser may already start an auto-login here.
        loadCurrentUser()

        setupUserList()

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the fields and the saved-account list are reloaded, so
        // accounts saved since then appear in the drop-down.
        if(!hidden){
            loadCurrentUser()
            setupUserList()

        }
    }

    /**
     * Inner class so it can reach childFragmentManager, getWolfActivity and login; it keeps the
     * registered credentials for saving and for the login that follows.
     */
    inner class RegisterCallback(
        private val account: String,
        private val password: String
    ) : JsonCallback<RegiestBackBean>() {

        override fun onRequestStart(request: Request<RegiestBackBean, out Request<Any, Request<*, *>>>) {
            super.onRequestStart(request)
            LoadingDialog.show(childFragmentManager,getString(R.string.com_dordanor_oversea_loging_in))
                .setOnCancelListener(RegisterCancelListener(request))
        }

        override fun onSuccess(resultData: RegiestBackBean) {

            // The user is saved before login is called, so the generated account stays stored even
            // if that login later fails.
            UserUtils.saveUser(UserInfo( account,password).withLogin(true))

            // Registration event for DebugLog, carrying the method label and the slug from the
            // response.
            val eventValue: MutableMap<String, Any> = HashMap()
            eventValue["af_registration_method"] = "polaris"
            eventValue["slug"] = resultData.data.slug
            DebugLog.logEvent(getWolfActivity(), "af_complete_registration", eventValue)

            WolfSdk.firebaseAnalytics.logEvent("sign_up", Bundle().apply {
                putString("name", resultData.data?.nick_name ?: "")
                putString("slug", resultData.data?.slug ?: "")
                putString("account", resultData.data?.account ?: "")
            })

            // Logs in with the registered pair and isRegister true, so the registration path skips
            // the AstrictChecker call.
            login(requireContext(), account, password,true)

            getWolfActivity()?.run {
                // Handler() binds to the Looper of the calling thread, and the screen capture runs
                // 200 ms after this callback.
                Handler().postDelayed(ScreenshotRunnable(this), 200)
            }

            // The toast uses the image message resource and shows only while a context is still
            // attached.
            context?.let { it.showToast(getString(R.string.com_dordanor_oversea_msg_to_image_toast_msg)) }
        }

        override fun onFailure(msg: String?, errorCode: Int) {
            getWolfActivity()?.let {
                it.showToast(msg)
            }

            LoadingDialog.dismiss()
        }

        /**
         * Captures the activity's screen and saves the bitmap; any exception is caught and logged
         * with its message, so a failed capture never reaches the caller.
         */
        inner class ScreenshotRunnable(private val activity: WolfActivity) : Runnable {

            override fun run() {
                try {
                    val bitmap = ScreenCapture.captureScreen(activity)
                    ScreenCapture.saveBitmap(activity, bitmap)
                } catch (e: Exception) {
                    DebugLog.logMessage(activity.getString(R.string.com_dordanor_oversea_msg_to_image_error) +"："+ e.message + " ")
                }
            }
        }

    }
}

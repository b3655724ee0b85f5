/*
 * Hosts a web checkout page in a WebView and shows the server, role name, product and price that
 * start passed in. start packs five strings into intent extras under fixed keys, and onCreate
 * reads them back by the same keys, so a key renamed on one side must be renamed on the other.
 * onCreate sets up the WebView before loading the URL. The installed WebViewClient then handles
 * every navigation: app-scheme payment URLs go to an external app through ACTION_VIEW, with an
 * install prompt when no app takes them, and http links load in the same WebView.
 */
package com.dordanor.oversea.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dordanor.oversea.R

/**
 * 网页支付界面
 */
class PayWebViewActivity : AppCompatActivity() {
    companion object {
        /**
         * A null context makes this do nothing. The extra keys written here, which mix styles such
         * as feedback_url, PRODUCT_NAME and gamePrice, must match the getStringExtra calls in
         * onCreate exactly.
         */
        fun start(
            context: Context?,
            url: String,
            server: String,
            roleName: String,
            productName: String,
            price: String
        ) {
            if (context != null) { // 参数1 为当前Activity, 参数2为要跳转的Activity
                val intent = Intent(
                    context,
                    PayWebViewActivity::class.java
                )
                intent.putExtra("feedback_url", url)
                intent.putExtra("server", server)
                intent.putExtra("role_name", roleName)
                intent.putExtra("PRODUCT_NAME", productName)
                intent.putExtra("gamePrice", price)
                context.startActivity(intent) //调用startActivity（）方法开始跳转
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_activity)
        val webView = findViewById<WebView>(R.id.web_view_activity_wv)
        val url = intent.getStringExtra("feedback_url")
        val server = intent.getStringExtra("server")
        val roleName = intent.getStringExtra("role_name")
        val productName = intent.getStringExtra("PRODUCT_NAME")
        val gamePrice = intent.getStringExtra("gamePrice")
        val webSettings = webView.settings // 获取WebSettings对象
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH) // 优先级
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT // 默认缓存模式
        webSettings.setDatabaseEnabled(true)
        // The database and the app cache share one subdirectory of the app's private filesDir.
        val dir = filesDir.absolutePath + "/oversea_web_cache"
        webSettings.setDatabasePath(dir)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(dir)
        webSettings.loadsImagesAutomatically = true //设置Web页面是否自动加载图像资源
        webSettings.domStorageEnabled = true //启用DOM存储API
        webSettings.javaScriptEnabled = true //启用Javascript
        webSettings.allowFileAccess = true //允许访问本地文件
        webSettings.blockNetworkImage = false //允许加载网络图片
        webSettings.setSupportZoom(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // mediaPlaybackRequiresUserGesture exists only from API 17 (JELLY_BEAN_MR1), so the
        // version check keeps older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.mediaPlaybackRequiresUserGesture = false //播放多媒体无需用户手动触发
        }
        // All settings are applied before loadUrl, so the first page already loads with JavaScript
        // and storage enabled.
        webView.loadUrl(url)
        val tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack.visibility = View.VISIBLE
        // Back finishes the activity directly; it does not step back through the WebView history.
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        val tvServerAndUsername = findViewById<TextView>(R.id.tv_server_and_username)
        // Joins server and role with a colon, so server "S1" and role "Ann" give "S1:Ann". A
        // missing extra prints as the text null, because Kotlin's nullable string concatenation
        // turns null into "null".
        tvServerAndUsername.setText(server + ":" + roleName)
        val tvGoodsAndPrice = findViewById<TextView>(R.id.tv_goods_and_price)
        // For example, "Gems" and "6" give "Gems:6元". The 元 suffix is fixed and does not depend on
        // the currency of the price.
        tvGoodsAndPrice.setText("$productName:${gamePrice}元")
        webView.webViewClient = object : WebViewClient() {
            // Returning true at the end for every URL means the WebView never navigates by itself.
            // Each branch must therefore launch or load explicitly, and a URL that matches no
            // branch is simply dropped.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                val activity: Activity = this@PayWebViewActivity
                // Any URL that starts with alipay, which includes alipays:, is handed to the
                // system as an ACTION_VIEW intent.
                if (url!!.startsWith("alipays:") || url.startsWith("alipay")) {
                    // startActivity throws when no installed app handles the scheme, and the catch
                    // below turns that into an install prompt instead of a crash.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        activity.startActivity(intent)
                    } catch (er: Exception) {
                        // 未安装支付宝
                        AlertDialog.Builder(activity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton(
                                "立即安装"
                            ) { dialog, which ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                // The positive button opens the download page in whichever app
                                // handles https links. Cancel just closes the dialog and leaves
                                // the page as it is.
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        alipayUrl
                                    )
                                )
                            }.setNegativeButton("取消", null).show()
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // Only the wap pay form of the weixin scheme is matched here. Other weixin
                    // URLs fall through to the end and are swallowed by return true.
                    try {
                        val weChatIntent = Intent()
                        weChatIntent.action = Intent.ACTION_VIEW
                        weChatIntent.data = Uri.parse(url)
                        activity.startActivity(weChatIntent)
                    } catch (ex: Exception) {
                        // 未安装微信
                        AlertDialog.Builder(activity)
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setPositiveButton(
                                "立即安装"
                            ) { dialog, which ->
                                val weChatUrl =
                                    Uri.parse("https://weixin.qq.com")
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        weChatUrl
                                    )
                                )
                            }.setNegativeButton("取消", null).show()
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // http and https links reload in the same view, which keeps ordinary
                    // navigation inside this activity. The https test is already covered by the
                    // http prefix.
                    view!!.loadUrl(url)
                }
                return true
            }
        }
    }
}

/*
 * Shows a web page inside the dialog-style fragment, with a back button, a title, a progress bar
 * and a failure layout with a reload button. onCreateView inflates the layout, binds the views,
 * loads the "url" argument and installs clients that switch the progress bar and the failure
 * layout as loading advances or fails. onActivityCreated then wires the back button, which returns
 * to login only when the "source" argument names LoginFragment, and the reload button.
 */
package com.dordanor.oversea.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dordanor.oversea.R

class UserProtocolDialogFragment : BaseDialogFragment() {

   /**
    * These lateinit views are assigned in onCreateView, and reading one before that throws
    * UninitializedPropertyAccessException.
    */
   private lateinit var back_Iv : ImageView
   private lateinit var user_Protocol_Wv : WebView
   private lateinit var titleTv : TextView
   private lateinit var loading_Pb : ProgressBar
   private lateinit var load_Fail_Layout : View
   private lateinit var reload_Bt : Button

    override fun onCreateView( inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle? ): View? {

       val view : View = inflater.inflate(R.layout.com_dordanor_oversea_user_protocl_dialog,container,false)
       back_Iv = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_back_iv)
       user_Protocol_Wv = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_web_view)
       titleTv = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_title_textView)
       loading_Pb = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_progress_bar)
       load_Fail_Layout = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_load_fail_layout)
       reload_Bt = view.findViewById(R.id.com_dordanor_oversea_user_protocol_dialog_reload_btn)

        // Alpha is zero, so whatever lies behind the WebView shows through.
        user_Protocol_Wv.setBackgroundColor(Color.parseColor("#00000000"))
        // A bundle without "url" gives the empty default, and a fragment with no arguments gives
        // null.
        var url = arguments?.getString("url","")
        user_Protocol_Wv.loadUrl(url)
        user_Protocol_Wv.webChromeClient = object : WebChromeClient() {
           override fun onProgressChanged( view: WebView?,  newProgress: Int ) {
               super.onProgressChanged(view, newProgress)
               //newProgress 0-100
               if(100 == newProgress){
                   loading_Pb.visibility = View.GONE
               } else if( 1 <= newProgress && 99 >= newProgress){
                   load_Fail_Layout.visibility = View.GONE
                   loading_Pb.visibility = View.VISIBLE
               }
           }

        }
        user_Protocol_Wv.webViewClient = object : WebViewClient(){
           override fun onReceivedError( view: WebView?,
                                         request: WebResourceRequest?,
                                         error: WebResourceError?) {

               super.onReceivedError(view, request, error)
               // This overload also reports subresource failures; only the page's own failure
               // shows the fail layout.
               if (request == null || request.isForMainFrame) {
                   load_Fail_Layout.visibility = View.VISIBLE
               }

           }
        }



       return view
    }

    override fun onActivityCreated( savedInstanceState: Bundle? ) {
        super.onActivityCreated(savedInstanceState)

        back_Iv.setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View?) {
               // The source is matched against the simple class name, so any other value, or no
               // arguments, makes the back button do nothing.
               val source = arguments?.getString("source","")
               if(source == LoginFragment::class.java.simpleName){
                   getWolfActivity()?.showLogin()
               }

           }
        })

        reload_Bt.setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View?) {
               // After a reload, the progress callback hides the failure layout again once
               // progress reaches 1 to 99.
               user_Protocol_Wv.reload()
           }
        })
    }
}

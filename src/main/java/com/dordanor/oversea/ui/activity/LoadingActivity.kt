/*
 * Shows the shared LoadingDialog with the loading text while this activity is alive, registers the
 * activity with ActivityRegistry under its simple class name, and dismisses the dialog in
 * onDestroy.
 */
package com.dordanor.oversea.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dordanor.oversea.R
import com.dordanor.oversea.dialog.LoadingDialog
import com.dordanor.oversea.utils.ActivityRegistry

/**
 * 加载动画
 */
class LoadingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadingDialog.show(supportFragmentManager, getString(R.string.com_dordanor_oversea_loading_text))
        ActivityRegistry.putActivity(this, javaClass.simpleName)
    }

    override fun onDestroy() {
        LoadingDialog.dismiss()
        super.onDestroy()
    }
}

/*
 * A single shared loading dialog that callers show and dismiss through the companion functions.
 * show puts the message text into the arguments and shows the dialog at once, but only when it is
 * not already added. onCreateView reads that text back into the label, and onStart gives the
 * window a transparent background and a fixed width. onCreate re-registers an instance the
 * framework recreates, so dismiss reaches the dialog that is actually on screen.
 */
package com.dordanor.oversea.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dordanor.oversea.R
import com.dordanor.oversea.WolfSdk
import com.dordanor.oversea.utils.DensityUtil

class LoadingDialog : DialogFragment() {
    /**
     * Only one listener is kept; a later setOnCancelListener call replaces the earlier one.
     */
    private var cancelListener: DialogInterface.OnCancelListener? = null

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
    }

    /**
     * Runs when the user cancels, for example with back; dismiss alone does not call onCancel, so
     * the listener does not fire then.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An instance the framework restores after a recreate becomes the shared one.
        InstanceHolder.dialog = this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.com_dordanor_oversea_loading, container, false)
        val tvLoading = view.findViewById<TextView>(R.id.com_dordanor_oversea_loading_dialog_loading_text)
        // The text comes from the bundle that show builds; with no arguments the label is left
        // empty.
        tvLoading.text = arguments?.getString(TEXT_KEY)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside does not close the dialog, but back can still cancel it.
        dialog?.setCanceledOnTouchOutside(false)
        val outMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        // The width is the dimension resource converted to pixels and truncated. The 160dp
        // fallback applies only when there is no activity. The height wraps the content.
        dialog?.window?.setLayout(
            activity?.resources?.getDimension(R.dimen.com_dordanor_oversea_loading_dialog_width_dp_value)?.toInt()
                ?: DensityUtil.dp2px(160f), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * One LoadingDialog instance is shared by every caller of show and dismiss. It is created when
     * this holder is first used, and replaced by an instance restored after a recreate.
     */
    private object InstanceHolder {
        var dialog: LoadingDialog = LoadingDialog()
        fun getInstance(): LoadingDialog {
            return dialog
        }
    }

    companion object {
        private val TAG = LoadingDialog::class.java.simpleName

        private const val TEXT_KEY = "loading_text"

        /**
         * If the shared dialog is already added, it is returned unchanged and the new text is
         * ignored. A null text falls back to the default string resource.
         */
        fun show(fragmentManager: FragmentManager, text: String?): LoadingDialog {
            val dialog = getInstance()
            if (!dialog.isAdded) {
                val bundle = Bundle()
                bundle.putString(
                    TEXT_KEY,
                    text ?: WolfSdk.app.getString(R.string.com_dordanor_oversea_loading_text)
                )
                dialog.arguments = bundle
                // showNow commits synchronously, so isAdded is true before a second show call can
                // add the same fragment again.
                dialog.showNow(fragmentManager, LoadingDialog::class.java.name)
            }
            return dialog
        }

        fun dismiss() {
            // Allowing state loss lets dismiss run even after the activity has saved its state.
            getInstance().dismissAllowingStateLoss()
        }

        private fun getInstance(): LoadingDialog {
            return InstanceHolder.getInstance()
        }
    }
}

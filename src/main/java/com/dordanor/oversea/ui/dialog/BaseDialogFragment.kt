/*
 * Base fragment for dialog-style screens hosted in a WolfActivity. It keeps the host from
 * onAttach, caches views looked up by id until the view is destroyed, and sizes the host window on
 * each start. When the fragment detaches, it finishes the host unless the host is already
 * finishing.
 */
package com.dordanor.oversea.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordanor.oversea.ui.activity.WolfActivity
import com.dordanor.oversea.utils.DensityUtil
import com.dordanor.oversea.utils.ScreenUtils

open class BaseDialogFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    private var hostActivity: WolfActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        hostActivity = context as WolfActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops a later view hierarchy from being served views from the
        // destroyed one.
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        if (hostActivity != null && !hostActivity!!.isFinishing) {
            hostActivity?.finish()
        }
    }

    protected fun getWolfActivity(): WolfActivity? {
        return hostActivity
    }

    /**
     * Checks the cache first. On a miss it searches the root view and stores the result. An id
     * stored as null is searched again on each call, and before onCreateView returns a view the
     * result is null.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onStart() {
        super.onStart()

        adjustWindowSize()
    }

    /**
     * 平板宽度固定为 400dp，其他设备为屏幕宽度的 90%，高度自适应
     */
    private fun adjustWindowSize() {
        // For example, a phone screen 1080 px wide gives a window 972 px wide, while a tablet gets
        // 400 dp converted to pixels.
        if (ScreenUtils.isTablet()) {
            activity?.window?.setLayout(DensityUtil.dp2px(400f), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            activity?.window?.setLayout(
                (ScreenUtils.screenWidth() * 0.9).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}

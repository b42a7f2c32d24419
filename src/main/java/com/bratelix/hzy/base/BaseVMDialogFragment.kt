/*
 * Base dialog fragment that runs coroutines on the main thread, turns RequestState events into
 * toasts or a re-login on the hosting BaseActivity, and keeps at most one loading dialog. Once the
 * view exists, initView runs before startObserve; both are empty hooks for subclasses. Nothing
 * here registers observer, so subclasses must attach it to their own state source. The coroutine
 * scope is cancelled in onDestroy, ending any jobs launched on it.
 */
package com.bratelix.hzy.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.bratelix.core.ext.toast
import com.bratelix.core.widget.dialog.FBaseDialog
import com.bratelix.hzy.base.state.RequestState
import com.bratelix.hzy.ui.dialog.LoadingDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 *@description: 基于VM的DialogFragment基类
 */
abstract class BaseVMDialogFragment : FBaseDialog(), CoroutineScope by MainScope() {

    private var loadingDialog: LoadingDialog? = null

    /**
     * Lazy, so every registration reuses one instance; null states and unknown type values have no
     * effect.
     */
    val observer: Observer<RequestState> by lazy {
        Observer<RequestState> {
            it ?: return@Observer
            when (it.type) {
                "error" -> {
                    showError(it.message)
                }
                "re_login" -> {
                    (activity as? BaseActivity)?.reLogin()
                }
                "tip" -> {
                    showTip(it.message)
                }
                "network_error" -> {
                    showError("网络出现问题,请检查网络设置")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        startObserve()
    }

    open fun initView() {

    }

    open fun startObserve() {

    }

    open fun showError(msg: String) {
        // Empty messages and the "没有数据" (no data) text are not shown.
        if (msg.isNotEmpty() && msg != "没有数据") {
            toast(msg)
        }
    }

    open fun showTip(tip: String) {
        if (tip.isNotEmpty()) {
            toast(tip)
        }
    }

    open fun hideLoading() {
        loadingDialog?.dismiss()
    }

    open fun showLoading(loadingMessage: String = "") {
        // The previous dialog is dismissed before the reference is replaced, so an older one is
        // not left on screen untracked.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog.newInstance(loadingMessage).apply {
            // requireActivity throws if the fragment is not attached.
            show(this@BaseVMDialogFragment.requireActivity().supportFragmentManager, "dialogFragmentLoading")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

}

/*
 * Gives subclasses a shared lifecycle: onCreateView inflates the layout from setLayoutId,
 * onViewCreated subscribes to the "networkChange" event and then calls initView, and the first
 * onResume calls initData. Network events go to doReConnected or doNotNetwork based on
 * MMKVHelper.hasNetwork, not the event value. Toast, loading-dialog and re-login helpers are
 * shared, and the coroutine scope lasts until onDestroy.
 */
package com.bratelix.hzy.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bratelix.core.ext.toast
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ui.dialog.LoadingDialog
import com.bratelix.hzy.ui.user.login.LoginActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * @description: Fragment基类
 */
abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays true until the first onResume, so initData runs once per fragment instance even when
     * the fragment resumes again.
     */
    private var isFirstLoad = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(setLayoutId(), container, false)
    }

    /** 加载布局ID */
    protected abstract fun setLayoutId(): Int

    /** 初始化视图 */
    open fun initView() {}

    /** 初始化数据 */
    open fun initData() {}

    open fun doNotNetwork() {}

    open fun doReConnected() {}

    /**
     * 重写 onViewCreated 方法
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so it stops with the view and is added again if the view is
        // recreated; any non-null value, true or false, triggers checkNetwork.
        LiveEventBus.get("networkChange", Boolean::class.java).observe(viewLifecycleOwner) { status ->
            status?.let { checkNetwork() }
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            initData()
            isFirstLoad = false
        }
    }


    open fun reLogin() {
        showTip("登录已过期,请重新登录")
        MMKVHelper.logout()
        toLogin()
    }

    open fun showError(msg: String) {
        // Empty text and the exact "没有数据" message are not shown.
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
        // Dismisses the previous dialog so repeated calls don't stack dialogs; requireActivity
        // throws if the fragment is detached.
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog.newInstance(loadingMessage).apply {
            this@BaseFragment.requireActivity().also {
                show(it.supportFragmentManager, "fragmentLoading")
            }
        }
    }

    private fun toLogin() {
        activity?.run {
            startActivity(
                Intent(this, LoginActivity::class.java)
            )
        }
        requireActivity().finish()
    }

    private fun checkNetwork() {
        if (MMKVHelper.hasNetwork) {
            doReConnected()
        } else {
            doNotNetwork()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope, stopping coroutines launched in this fragment, in onDestroy
        // rather than onDestroyView.
        cancel()
    }

}

/*
 * Hosts a view model for a subclass and reacts to the request-state events it publishes. initView
 * runs the base setup, then obtains the view model through ViewModelProvider using the class
 * ClassHelper resolves for this activity, then subscribes one shared observer. The observer
 * dispatches on the state's type string to error display, tips, re-login, the VIP center or a
 * recharge prompt dialog.
 */
package com.bratelix.hzy.base

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelix.core.R
import com.bratelix.core.ext.getCompatColor
import com.bratelix.core.util.ClassHelper
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.core.widget.dialog.Options
import com.bratelix.hzy.base.state.RequestState
import com.bratelix.hzy.ext.startActivity
import com.bratelix.hzy.ui.user.recharge.RechargeActivity
import com.bratelix.hzy.ui.user.vip.VipCenterActivity

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    /**
     * Overrides should call super, or the shared observer is never registered.
     */
    open fun startObserve() {
        mViewModel.mRequestState.observe(this, observer)
    }

    override fun initView() {
        super.initView()
        // Must run before startObserve, because reading the lateinit mViewModel earlier throws
        // UninitializedPropertyAccessException.
        initVM()
        startObserve()
    }

    private fun initVM() {
        val m = ClassHelper.getClass<VM>(this)
        // Scoped to this activity, so the same instance survives configuration changes.
        mViewModel = ViewModelProvider(this).get(m)
    }

    /**
     * Lazy, so one Observer instance is built and reused.
     */
    val observer: Observer<RequestState> by lazy {
        Observer<RequestState> {
            it ?: return@Observer
            // Matching is exact and case-sensitive, for example "to_Vip_Center"; unknown types do
            // nothing.
            when (it.type) {
                "error" -> {
                    hideLoading()
                    showError(it.message)
                }
                "network_error" -> {
                    hideLoading()
                    // Ignores the state's message and shows fixed text.
                    showError("网络出现问题,请检查网络设置")
                }
                "tip" -> {
                    // Unlike the error branches, this leaves any loading indicator visible.
                    showTip(it.message)
                }
                "re_login" -> {
                    reLogin()
                }
                "to_recharge" -> {
                    toRecharge()
                }
                "to_Vip_Center" -> {
                    toVipCenter()
                }
            }
        }
    }

    private fun toVipCenter() {
        startActivity<VipCenterActivity>()
    }

    private fun toRecharge() {
        FDialog.newInstance().apply {
            options = Options().apply {
                transparent = true
            }
            onBuilderViewListener =
                FDialogInterface.OnBuilderViewListener { dialogInterface, view, layoutRes ->
                    val titleText = view.findViewById<TextView>(R.id.titleText)
                    // The title id comes from the core module's R, but the button ids come from
                    // the app's R.
                    val negativeText = view.findViewById<TextView>(com.bratelix.hzy.R.id.negativeText)
                    val positiveText = view.findViewById<TextView>(com.bratelix.hzy.R.id.positiveText)
                    titleText.text = "余额不足,请充值!"
                    positiveText.text = "去充值"
                    positiveText.setTextColor(getCompatColor(this@BaseVMActivity, com.bratelix.hzy.R.color.text_money))
                    negativeText.setOnClickListener {
                        dialogInterface.dismiss()
                    }
                    positiveText.setOnClickListener {
                        dialogInterface.dismiss()
                        // Launched through the dialog fragment, only while it is attached
                        activity?.let {
                            startActivity(Intent(it, RechargeActivity::class.java))
                        }
                    }
                }
        }.show(supportFragmentManager, "toRecharge")
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}

/*
 * Fragment base that builds its ViewModel from the generic type VM and routes that ViewModel's
 * RequestState events into toasts or reLogin.
 */
package com.bratelix.hzy.base

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelix.core.util.ClassHelper
import com.bratelix.hzy.base.state.RequestState

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM
        protected set

    val observer: Observer<RequestState> by lazy {
        Observer<RequestState> {
            it ?: return@Observer
            when (it.type) {
                "error" -> {
                    showError(it.message)
                }
                "re_login" -> {
                    reLogin()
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

    override fun initView() {
        super.initView()
        // initVM must run before startObserve, which reads the lateinit mViewModel and would throw
        // if it were not yet set.
        initVM()
        startObserve()
    }

    open fun startObserve() {
        // Bound to viewLifecycleOwner, so the observation ends when the view is destroyed;
        // overrides that skip super lose this routing.
        mViewModel.mRequestState.observe(viewLifecycleOwner, observer)
    }

    private fun initVM() {
        val vmClazz = ClassHelper.getClass<VM>(this)
        // Scoped to this fragment, so the ViewModel outlives configuration changes.
        mViewModel = ViewModelProvider(this).get(vmClazz)
    }

}

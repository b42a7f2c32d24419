/*
 * Base view model that reports request outcomes to the UI through one LiveData of RequestState and
 * turns server responses into ResultResponse values. Coroutines started through launch share one
 * exception handler, which logs failures and calls showExceptionError. The execute methods switch
 * to Dispatchers.IO and run the caller's success or error block. They then map the response code
 * to a result, and for code 4 they post navigation states chosen by the message. Every state goes
 * through postRequestState, which hands it to the main looper.
 */
package com.bratelix.hzy.base

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.state.RequestState
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.ResultResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * States may be posted from the IO dispatcher; each is handed to the main thread on its own,
     * so a navigation state is not lost to an error posted right after it.
     */
    private val requestState = MutableLiveData<RequestState>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read-only view for observers; only this class can set states.
     */
    val mRequestState: LiveData<RequestState> = requestState

    fun showExceptionError() {
        exceptionError()
        // The subclass hook runs on every handled failure; network_error is posted only when
        // MMKVHelper reports no network at that moment.
        if (!MMKVHelper.hasNetwork) postRequestState("network_error")
    }

    private fun reLogin() = postRequestState("re_login")

    private fun toRecharge() = postRequestState("to_recharge")

    private fun toVipCenter() = postRequestState("to_Vip_Center")

    /**
     * Empty hook for subclasses, reached only through showExceptionError.
     */
    open fun exceptionError() {

    }

    fun showTip(tip: String) = postRequestState("tip", tip)

    fun showError(error: String) = postRequestState("error", error)

    // Without a message the RequestState's own default message is used
    private fun postRequestState(type: String, msg: String? = null) =
        mainHandler.post { requestState.value = if (msg == null) RequestState(type) else RequestState(type, msg) }

    /**
     * Installed only on coroutines started through launch, so exceptions they do not catch are
     * logged and routed to showExceptionError rather than crashing the app.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        kotlinx.coroutines.CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            showExceptionError()
            Log.i("hubangya", exception.message.toString())
        }
    }

    /**
     * A child of viewModelScope, so the block is cancelled when the view model is cleared.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            block()
        }
    }

    suspend fun <T> executeResponseEntity(
        response: ResponseEntity<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null,
    ): ResultResponse<T> {
        // Everything below, including successBlock and errorBlock, runs on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            var msg = response.message
            val code = response.code
            // code 1 marks a successful response
            if (code == 1) {
                successBlock?.invoke(this)
                response.data?.let {
                    // A success code with null data still comes back as Error carrying code 1.
                    ResultResponse.SuccessEntity(it, msg)
                } ?: ResultResponse.Error(code, msg)
            } else {
                errorBlock?.invoke(this)
                // Only code 4 leads to a navigation state, and only for the messages listed; any
                // other code or message just returns the Error.
                when (code) {
                    4 -> {
                        when (msg) {
                            "please_login_first" -> reLogin()
                            "insufficient_funds" -> toRecharge()
                            "insufficient_task_quota" -> {
                                MMKVHelper.userInfo?.let {
                                    // For a non-VIP user with a loaded system config, msg is
                                    // replaced by a text built from config.task_num, and the
                                    // returned Error carries that text. When task_num is 3, the
                                    // text contains 3. VIP users keep the server message, and
                                    // toVipCenter is posted in every case.
                                    if (!it.isVip) MMKVHelper.systemConfig?.let { config ->
                                        msg = "非VIP用户只能发布${config.task_num}个任务"
                                    }
                                }
                                toVipCenter()
                            }
                        }
                    }
                    else -> {}
                }
                ResultResponse.Error(code, msg)
            }
        }
    }

    /**
     * The JvmName keeps this extension's JVM signature from clashing with the member function of
     * the same name and parameters.
     */
    @JvmName("executeEntity")
    suspend fun <T> ResponseEntity<T>.executeResponseEntity(
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null,
    ): ResultResponse<T> = executeResponseEntity(this, successBlock, errorBlock)

    @JvmName("executeList")
    suspend fun <T> ResponseList<T>.executeResponseList(
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null,
    ): ResultResponse<MutableList<T>> = executeResponseList(this, successBlock, errorBlock)

    suspend fun <T> executeResponseList(
        response: ResponseList<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null,
    ): ResultResponse<MutableList<T>> =
        withContext(Dispatchers.IO) {
            // Same mapping as the entity version, but data is copied into a MutableList and code 4
            // reacts only to please_login_first.
            val msg = response.message
            val code = response.code
            // code 1 marks a successful response
            if (code == 1) {
                successBlock?.invoke(this)
                response.data?.let {
                    ResultResponse.SuccessList(it.toMutableList(), msg)
                } ?: ResultResponse.Error(code, msg)
            } else {
                errorBlock?.invoke(this)
                when (code) {
                    4 -> { when (msg) {
                        "please_login_first" -> reLogin() }
                    }
                    else -> {}
                }
                ResultResponse.Error(code, msg)
            }
        }

}

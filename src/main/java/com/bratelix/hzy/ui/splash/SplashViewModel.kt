/*
 * Loads startup data for the splash screen and reports the outcome through LiveData holding two
 * nullable flags. getConfig fetches the ad config and then the system config, and getUserInfo
 * fetches the user. Each successful payload is saved through MMKVHelper before a flag is emitted,
 * and each update sets just one flag.
 */
package com.bratelix.hzy.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.AdRepository
import com.bratelix.hzy.model.repository.SystemRepository
import com.bratelix.hzy.model.repository.UserRepository

class SplashViewModel: BaseViewModel() {
    /**
     * A null field means this update carries no result for that step, not that the step failed.
     */
    data class SplashUiModel(
        val getConfigSuccess: Boolean?,
        val getUserInfoSuccess: Boolean?
    )
    private val _uiState = MutableLiveData<SplashUiModel>()
    val uiState: LiveData<SplashUiModel> = _uiState
    private val systemRepository by lazy {
        SystemRepository()
    }
    private val adRepository by lazy {
        AdRepository()
    }
    private val userRepository by lazy {
        UserRepository()
    }
    private fun emitUiState(
        getConfigSuccess: Boolean? = null,
        getUserInfoSuccess: Boolean? = null,
    ) {
        val uiModel = SplashUiModel(getConfigSuccess,getUserInfoSuccess)
        _uiState.value = uiModel
    }

    /**
     * The false is passed positionally, so it lands in getConfigSuccess and getUserInfoSuccess
     * stays null.
     */
    override fun exceptionError() {
        emitUiState(false)
    }

    fun getConfig() {
        launch {
            // A failed ad config request is ignored; only the system config decides the result
            val adResponse = executeResponseEntity(adRepository.getAdConfig())
            if(adResponse is ResultResponse.SuccessEntity){
                MMKVHelper.setAdConfig(adResponse.data)
            }
            // Runs only after the ad request returns, since both calls share one coroutine; a
            // response that is neither SuccessEntity nor Error emits nothing.
            val response = executeResponseEntity(systemRepository.getSystemConfig())
            if(response is ResultResponse.SuccessEntity){
                MMKVHelper.setSystemConfig(response.data)
                emitUiState(getConfigSuccess = true)
            }else if(response is ResultResponse.Error){
                emitUiState(getConfigSuccess = false)
            }
        }
    }

    fun getUserInfo() {
        launch {
            val response = executeResponseEntity(userRepository.getUserInfo())
            if(response is ResultResponse.SuccessEntity){
                MMKVHelper.setUser(response.data)
                emitUiState(getUserInfoSuccess = true)
            }else if(response is ResultResponse.Error){
                emitUiState(getUserInfoSuccess = false)
            }
        }
    }
}

/*
 * Wraps StepBankApi for the step bank: reading its details, a paged friend list, depositing steps,
 * checking and exchanging steps for money, activating or speeding up the bank, and activating a
 * robot. Only the friend list, exchange and robot calls send parameters; the rest send none.
 * stepActivate and stepSpeed return StepBankInfo, the same type as getStepBankInfo, so their
 * responses carry the same bank details.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.StepBankApi
import com.bratelix.hzy.model.bean.ExchangeableStepInfo
import com.bratelix.hzy.model.bean.StepBankFriend
import com.bratelix.hzy.model.bean.StepBankInfo
import com.bratelix.hzy.model.bean.StepBankRobot
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.RetrofitHelper

/**
 * 计步银行
 */
class StepBankRepository : BaseRepository() {

    /**
     * Created on first use and reused by every later call on this repository instance.
     */
    private val stepBankApi: StepBankApi by lazy {
        RetrofitHelper.getService(StepBankApi::class.java)
    }

    /**
     * 获取计步银行详情
     */
    suspend fun getStepBankInfo(): ResponseEntity<StepBankInfo> {
        return stepBankApi.getStepBankInfo()
    }

    /**
     * 获取计步银行好友列表
     */
    suspend fun getStepBankFriendList(
        page: Int = 1, limit: Int = 10
    ): ResponseList<StepBankFriend> {
        // Defaults give page=1, limit=10; values are not checked here, so zero or negative pages
        // reach the API as given.
        val queryMap = mutableMapOf<String, Any>()
        queryMap["page"] = page
        queryMap["limit"] = limit

        return stepBankApi.getStepBankFriendList(queryMap)
    }

    /**
     * 计步银行一键存入
     */
    suspend fun depositStepNumber(): ResponseEntity<Any> {
        // No amount is passed, so how many steps are deposited is not chosen by this method.
        return stepBankApi.depositStepNumber()
    }

    /**
     * 获取可兑换步数详情
     */
    suspend fun getExchangeableStepInfo(): ResponseEntity<ExchangeableStepInfo> {
        return stepBankApi.getExchangeableStepInfo()
    }

    /**
     * 步数兑换零花钱
     * @param stepNumber 兑换多少步
     */
    suspend fun stepConvertMoney(stepNumber: Int): ResponseEntity<Any> {
        val queryMap = mutableMapOf<String, Any>()
        // The amount is sent unchecked, so comparing it with getExchangeableStepInfo is left to
        // the caller or the server.
        queryMap["step"] = stepNumber

        return stepBankApi.stepConvertMoney(queryMap)
    }

    /**
     * 计步银行开启
     */
    suspend fun stepActivate(): ResponseEntity<StepBankInfo> {
        return stepBankApi.stepActivate()
    }

    /**
     * 计步银行加速
     */
    suspend fun stepSpeed(): ResponseEntity<StepBankInfo> {
        return stepBankApi.stepSpeed()
    }

    /**
     * 激活机器人
     */
    suspend fun activateRobot(robotNumber: Int): ResponseEntity<StepBankRobot> {
        val queryMap = mutableMapOf<String, Any>()
        // robotNumber is sent under 'mss_no'.
        queryMap["mss_no"] = robotNumber

        return stepBankApi.activateRobot(queryMap)
    }
}

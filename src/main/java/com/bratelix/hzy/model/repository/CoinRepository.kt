/*
 * Forwards coin, sign-in and task requests to CoinApi, which is fetched from RetrofitHelper only
 * when first used. Each method that takes arguments packs them into a LinkedHashMap under the
 * server's field names, so keys go out in insertion order. Optional fields are dropped when left
 * at their empty defaults. Each method returns whatever the matching CoinApi call returns and must
 * run inside a coroutine.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.CoinApi
import com.bratelix.hzy.model.http.RetrofitHelper

class CoinRepository : BaseRepository() {
    private val coinApi: CoinApi by lazy { RetrofitHelper.getService(CoinApi::class.java) }

    suspend fun getCoinRecordList(page: Int, limit: Int = 10, recordType: String = "") =
        coinApi.getCoinRecordList(
            linkedMapOf<String, Any>().apply {
                this["page"] = page
                this["limit"] = limit
                // An empty recordType, the default, leaves mc_type out instead of sending a blank
                // value; for example, getCoinRecordList(2) sends only page=2 and limit=10.
                if (recordType.isNotEmpty()) {
                    this["mc_type"] = recordType
                }
            }
        )

    suspend fun getCoinBallList(fresh: Int = 0) = coinApi.getCoinBallList(
        linkedMapOf<String, Any>().apply {
            this["fresh"] = fresh
        }
    )

    suspend fun receiveCoinBall(
        coinBallId: Int,
        coin: Int,
        isDouble: Int = 0,
        doubleVerifyCode: String = "",
        fresh: Int = 0
    ) = coinApi.receiveCoinBall(
        linkedMapOf<String, Any>().apply {
            this["hsc_id"] = coinBallId
            this["hsc_coin"] = coin
            this["hsc_dub"] = isDouble
            // hsc_dub is always sent, but hsc_dub_code only when a code is supplied, so isDouble=1
            // with no code sends hsc_dub=1 and no code field.
            if (doubleVerifyCode.isNotEmpty())
                this["hsc_dub_code"] = doubleVerifyCode
            this["fresh"] = fresh
        }
    )

    suspend fun coinSign(isDouble: Int = 0) = coinApi.coinSign(
        linkedMapOf<String, Any>().apply {
            this["mc_dub"] = isDouble
        }
    )

    suspend fun getAllCoinTask() = coinApi.getAllCoinTask(
        linkedMapOf<String, Any>().apply {
            // hct_type is fixed at 0, so callers cannot request any other value.
            this["hct_type"] = 0
        }
    )

    suspend fun getCoinTaskCompleteInfo(fresh: Int = 0) = coinApi.getCoinTaskCompleteInfo(
        linkedMapOf<String, Any>().apply {
            this["fresh"] = fresh
        }
    )

    suspend fun receiveCoinTaskReward(coinTaskId: Int, coinTaskRule: Int) = coinApi.receiveCoinTaskReward(
        linkedMapOf<String, Any>().apply {
            this["hct_id"] = coinTaskId
            this["hct_rule"] = coinTaskRule
        }
    )

    suspend fun coinConversion(coin: Long) = coinApi.coinConversion(
        linkedMapOf<String, Any>().apply {
            // coin is a Long, so amounts beyond the Int range pass through unchanged.
            this["coin"] = coin
        }
    )

    /**
     * These parameterless calls pass the API result straight back.
     */
    suspend fun getSevenDaySignInfo() = coinApi.getSevenDaySignInfo()

    suspend fun receiveSevenDaySignAward() = coinApi.receiveSevenDaySignReward()

    suspend fun getNewUserTaskList() = coinApi.getNewUserTaskList()

    suspend fun receiveNewUserTaskReward(newUserTaskId: Int, newUserTaskRule: Int) = coinApi.receiveNewUserTaskReward(
        linkedMapOf<String, Any>().apply {
            this["hct_id"] = newUserTaskId
            this["hct_rule"] = newUserTaskRule
        }
    )
}

/*
 * Builds the state of the coin task center screen. It covers sign-in, claiming task rewards and
 * building the task list. getCoinTaskList loads the task definitions once and keeps them in
 * mAllCoinTask, but it fetches completion info on every call. updateCoinTaskCompleteInfo must fill
 * the two cached lists before createCoinTaskList runs, because getCompleteCoinTask and
 * getCompleteDay read them. Every result goes out through emitUiState as a new
 * CoinTaskCenterUiModel in which only one field is set.
 */
package com.bratelix.hzy.ui.coin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.ext.fenConversionYuan
import com.bratelix.hzy.model.bean.AllCoinTask
import com.bratelix.hzy.model.bean.CoinSign
import com.bratelix.hzy.model.bean.CoinTask
import com.bratelix.hzy.model.bean.CoinTaskCompleteInfo
import com.bratelix.hzy.model.bean.CoinTaskReward
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.CoinRepository

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CoinTaskCenterViewModel : BaseViewModel() {
    // 接口数据载体
    private var mAllCoinTask: AllCoinTask? = null

    /**
     * Each emission sets only one of these three fields and leaves the others null or empty, so
     * observers must check which field is set.
     */
    data class CoinTaskCenterUiModel(
        val coinSign: CoinSign?,
        val coinTaskViewTypeList: List<CoinTaskViewType>,
        val coinTaskReward: CoinTaskReward?
    )

    private val _uiState = MutableLiveData<CoinTaskCenterUiModel>()
    val uiState: LiveData<CoinTaskCenterUiModel>
        get() = _uiState

    /**
     * A call with no arguments emits an all-empty model. The error paths use this so the screen
     * stops waiting. Each call replaces the previous value, so a sign result and a task list never
     * share one model.
     */
    private fun emitUiState(coinSign: CoinSign? = null, coinTaskViewTypeList: List<CoinTaskViewType> = ArrayList(), coinTaskReward: CoinTaskReward? = null){
        val uiModel = CoinTaskCenterUiModel(coinSign, coinTaskViewTypeList, coinTaskReward)
        // LiveData.setValue must run on the main thread, so every caller of emitUiState must be on
        // it.
        _uiState.value = uiModel
    }



    /**
     * 异常回调避免界面无限等待
     */
    override fun exceptionError() {
        emitUiState()
    }
    //****************************接口请求********************************
    /**
     * 积分签到   isDouble 0仅签到 1双倍领取
     */
    fun coinSign(isDouble:Int = 0) {
        launch {
            // isDouble is passed through unchanged: 0 signs in only and 1 claims the double
            // reward.
            when(val response = coinRepository.coinSign(isDouble).executeResponseEntity()){
                is ResultResponse.SuccessEntity ->{
                    val coinSign = response.data
                    //更新签到配置
                    MMKVHelper.userInfo?.let {
                        it.cus_sign_num = coinSign.cus_sign_num
                        it.cus_sign_dub = coinSign.cus_sign_dub
                        it.cus_sign_date = coinSign.cus_sign_date
                        it.cuc_coin = coinSign.cuc_coin
                        MMKVHelper.userInfo = it
                    }
                    if (isDouble == 1){
                        showTip("领取双倍奖励成功!")
                    }
                    emitUiState(coinSign = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    /**
     * 领取任务奖励
     */
    fun receiveCoinTaskReward(coinTaskId: Int, coinTaskRule:Int) {
        launch {
            // Only the reward is emitted. The task list is not rebuilt here, so statuses stay as
            // they were until the next getCoinTaskList.
            when(val response = coinRepository.receiveCoinTaskReward(coinTaskId, coinTaskRule).executeResponseEntity()){
                is ResultResponse.SuccessEntity -> {
                    emitUiState(coinTaskReward = response.data)
                }
                is ResultResponse.Error -> {
                    showError(response.error)
                }
            }
        }
    }

    /**
     * 获取任务列表
     */
    fun getCoinTaskList() {
        launch {
            // The definitions are only fetched while nothing is cached. A failure is ignored so
            // that completion info still loads. In that case the list holds only the daily header
            // and the custom entries.
            if (null == mAllCoinTask){
                when(val response = coinRepository.getAllCoinTask().executeResponseEntity()){
                    is ResultResponse.SuccessEntity ->{
                        mAllCoinTask = response.data
                    }
                    is ResultResponse.Error ->{
                        //错误也不要返回了 不然 任务完成进度也不显示
                    }
                }
            }
            // Completion info is fetched on every call. On error an empty state is emitted.
            when(val response2 = coinRepository.getCoinTaskCompleteInfo().executeResponseEntity()){
                is ResultResponse.SuccessEntity ->{
                    // This order is required, because the status checks in createCoinTaskList read
                    // the lists that updateCoinTaskCompleteInfo has just filled.
                    updateCoinTaskCompleteInfo(response2.data)
                    createCoinTaskList(response2.data)
                }
                is ResultResponse.Error ->{
                    emitUiState()
                }
            }
        }
    }
    /**
     * 根据任务完成信息生成任务列表并显示
     */
    private fun createCoinTaskList(coinTaskCompleteInfo: CoinTaskCompleteInfo) {
        val list = ArrayList<CoinTaskViewType>()
        // View types as used here: 0 is a section header, 1 is a CoinTask row and 2 is a
        // CustomTask row.
        list.add(CoinTaskViewType(0, CoinTaskSelection("每日任务")))
        // 新人专享
        MMKVHelper.userInfo?.let {
            if (it.isNewUser){
                // The new-user entry appears only for new users. The configured amount is
                // converted with fenConversionYuan, and a missing config gives zero.
                val money = MMKVHelper.systemConfig?.new_user_reward ?: BigDecimal.ZERO

                val customTask = CustomTask()
                customTask.type = 0
                customTask.title = "新人专享红包"
                customTask.desc = "完成新人任务秒领${money.fenConversionYuan()}元"
                customTask.buttonContent = "立即领取"
                customTask.money = money.fenConversionYuan()

                list.add(CoinTaskViewType(2,customTask = customTask))
            }
        }
        // 邀请好友
        val money = MMKVHelper.systemConfig?.inviteFriendAllMoney ?: BigDecimal.ZERO

        val customTask = CustomTask()
        customTask.type = 2
        customTask.title = "邀请好友赚${money.fenConversionYuan()}元"
        customTask.desc = "好友永久贡献分成！"
        customTask.buttonContent = "去邀请"
        customTask.money = money.fenConversionYuan()
        list.add(CoinTaskViewType(2,customTask = customTask))

        // 每日任务
        mAllCoinTask?.let { ait ->
            // 过滤掉不在此列表显示的任务规则
            val coinTaskList = ait.hct_type1.filter { coinTask ->
                coinTask.hct_rule !in listOf(3, 11, 13, 15, 16, 17)
            }
            coinTaskList.forEach { coinTask ->
                list.add(CoinTaskViewType(1, coinTask = getCompleteCoinTask(coinTaskCompleteInfo, coinTask)))
            }
            // 成长任务
            list.add(CoinTaskViewType(0, CoinTaskSelection("成长任务")))
            ait.hct_type2.forEach { coinTask ->
                list.add(CoinTaskViewType(1, coinTask = getCompleteCoinTask(coinTaskCompleteInfo, coinTask)))
            }
            // 挑战任务
            list.add(CoinTaskViewType(0, CoinTaskSelection("挑战任务")))
            ait.hct_type3.forEach { coinTask ->
                list.add(CoinTaskViewType(1, coinTask = getCompleteCoinTask(coinTaskCompleteInfo, coinTask)))
            }
        }
        emitUiState(coinTaskViewTypeList = list)
    }

    /**
     * Index i holds the count for i days ago. Index 0 comes from mca_task, and there are 31
     * entries in all (0 to 30). getCompleteDay indexes it by day offset.
     */
    private val completeNumberList = arrayListOf<Int>()
    /**
     * Task ids parsed from mca_hct_id. Any task whose id is in this list gets completeStatus 2.
     */
    private val completeIdList = arrayListOf<Int>()
    /**
     * 更新缓存用任务状态综合
     * 因为需要 不断的 遍历判断状态
     */
    private fun updateCoinTaskCompleteInfo(ccti: CoinTaskCompleteInfo){
        // Both lists are cleared so that repeated refreshes do not pile up old values.
        completeNumberList.clear()
        completeIdList.clear()
        completeNumberList.add(ccti.mca_task)
        completeNumberList.add(ccti.mca_one_days_ago)
        completeNumberList.add(ccti.mca_two_days_ago)
        completeNumberList.add(ccti.mca_three_days_ago)
        completeNumberList.add(ccti.mca_four_days_ago)
        completeNumberList.add(ccti.mca_five_days_ago)
        completeNumberList.add(ccti.mca_six_days_ago)
        completeNumberList.add(ccti.mca_seven_days_ago)
        completeNumberList.add(ccti.mca_eight_days_ago)
        completeNumberList.add(ccti.mca_nine_days_ago)
        completeNumberList.add(ccti.mca_ten_days_ago)
        completeNumberList.add(ccti.mca_eleven_days_ago)
        completeNumberList.add(ccti.mca_twelve_days_ago)
        completeNumberList.add(ccti.mca_thirteen_days_ago)
        completeNumberList.add(ccti.mca_fourteen_days_ago)
        completeNumberList.add(ccti.mca_fifteen_days_ago)
        completeNumberList.add(ccti.mca_sixteen_days_ago)
        completeNumberList.add(ccti.mca_seventeen_days_ago)
        completeNumberList.add(ccti.mca_eighteen_days_ago)
        completeNumberList.add(ccti.mca_nineteen_days_ago)
        completeNumberList.add(ccti.mca_twenty_days_ago)
        completeNumberList.add(ccti.mca_twenty_one_days_ago)
        completeNumberList.add(ccti.mca_twenty_two_days_ago)
        completeNumberList.add(ccti.mca_twenty_three_days_ago)
        completeNumberList.add(ccti.mca_twenty_four_days_ago)
        completeNumberList.add(ccti.mca_twenty_five_days_ago)
        completeNumberList.add(ccti.mca_twenty_six_days_ago)
        completeNumberList.add(ccti.mca_twenty_seven_days_ago)
        completeNumberList.add(ccti.mca_twenty_eight_days_ago)
        completeNumberList.add(ccti.mca_twenty_nine_days_ago)
        completeNumberList.add(ccti.mca_thirty_days_ago)

        // An empty string is skipped, because splitting it gives [""] and toInt would throw. For
        // example, "5,12" gives [5, 12].
        if(ccti.mca_hct_id.isNotEmpty()){
            completeIdList.addAll(ccti.mca_hct_id.split(",").map { it.toInt() })
        }
    }
    /**
     * 更新任务完成进度
     */
    private fun getCompleteCoinTask(ccti: CoinTaskCompleteInfo, coinTask: CoinTask): CoinTask{
        //先判断是否显示进度
        val open = (coinTask.hct_rule == 7 && coinTask.hct_subtitle_para > 0) ||  coinTask.hct_main_para > 1
        when (coinTask.hct_rule) {
            1 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_sign}/${coinTask.hct_main_para})" else ""
                // 2 if the id is in completeIdList, 1 if mca_sign is 1, otherwise 0.
                coinTask.completeStatus = if (completeIdList.contains(coinTask.hct_id)) 2 else if(ccti.mca_sign == 1) 1 else 0
            }
            2 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_share}/${coinTask.hct_main_para})" else ""
                // This rule gives 2 once mca_share reaches main_para, and otherwise 1 or 0 from
                // the cached shareTaskReceiveReward flag. It does not check completeIdList.
                coinTask.completeStatus = if (ccti.mca_share >= coinTask.hct_main_para) 2 else if (MMKVHelper.shareTaskReceiveReward) 1 else 0
            }
            3 -> {
                // Rules 3, 4, 14 and 13 set only the progress text. completeStatus keeps whatever
                // value the object already had.
                coinTask.completeProgress = if (open) "(${ccti.mca_game}/${coinTask.hct_main_para})" else ""
            }
            5,6 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_task}/${coinTask.hct_main_para})" else ""
                // Example: main_para 3, mca_task 3 and an id not in the list give "(3/3)" and
                // status 1.
                coinTask.completeStatus = if (completeIdList.contains(coinTask.hct_id)) 2 else if(ccti.mca_task >= coinTask.hct_main_para) 1 else 0
            }
            4,14 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_video}/${coinTask.hct_main_para})" else ""
            }
            12 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_step}/${coinTask.hct_main_para})" else ""
                coinTask.completeStatus = if (completeIdList.contains(coinTask.hct_id)) 2 else if(ccti.mca_step == 1) 1 else 0
            }
            13 -> {
                coinTask.completeProgress = if (open) "(${ccti.mca_atm}/${coinTask.hct_main_para})" else ""
            }

            7 -> {
                // Rule 7 counts qualifying days in a row, as computed by getCompleteDay.
                val completeDay = getCompleteDay(ccti, coinTask)
                coinTask.completeProgress = if (open) "(${completeDay}/${coinTask.hct_main_para})" else ""
                coinTask.completeStatus = if (completeIdList.contains(coinTask.hct_id)) 2 else if(completeDay >= coinTask.hct_main_para) 1 else 0
            }

            else -> {  }
        }
        // The same instance is changed and returned. The cached definitions are reused across
        // refreshes, so each rebuild overwrites their progress and status.
        return coinTask
    }

    /**
     * 计算完成天数
     */
    private fun getCompleteDay(ccti: CoinTaskCompleteInfo, coinTask:CoinTask): Int{
        // The hct_date of the last matching entry, compared as a yyyyMMdd number. With no match it
        // is 0, so every scanned day is after it.
        val dateInt = ccti.mca_last_completed.lastOrNull { coinTask.hct_id == it.hct_id }?.hct_date ?: 0
        val current = System.currentTimeMillis()
        var completeDay = 0
        // Looks back at most hct_main_para + 10 days, starting from today.
        val day = coinTask.hct_main_para + 10
        for (i in 0 until day){
            // i days before now in milliseconds. The Long factor keeps the product from
            // overflowing Int.
            val time = Date(current - i * 86400L * 1000)
            val dateStr = time.formatDate(SimpleDateFormat("yyyyMMdd", Locale.CHINESE))

            // Only days after the last completed date count. Reaching that date ends the scan.
            if (dateStr.toLong() > dateInt){
                // A day counts when its count is at least hct_subtitle_para. The scan returns as
                // soon as main_para days have counted.
                if (completeNumberList[i] >= coinTask.hct_subtitle_para){
                    completeDay += 1
                    if (completeDay >= coinTask.hct_main_para){
                        return completeDay
                    }
                }else{
                    // Today (i = 0) failing the threshold does not end the streak, because today
                    // may still be in progress. Any earlier failing day does end it. Example:
                    // main_para 3, subtitle_para 2, counts [1,2,2,2] and dateInt 0 skip today, add
                    // 1 each for i = 1 to 3, and return 3.
                    if (i > 0){
                        //中断
                        return completeDay
                    }
                }
            }else{
                break
            }
        }
        return completeDay
    }

    /**
     * Created on first use, when the first request is made.
     */
    private val coinRepository by lazy { CoinRepository() }
}

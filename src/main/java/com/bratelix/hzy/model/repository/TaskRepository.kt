/*
 * Turns typed task, friend, renown, refresh and shop arguments into string-keyed option maps and
 * forwards each map to the matching suspend method of a Retrofit-built TaskApi, returning its
 * ResponseEntity or ResponseList unchanged. Every method builds a fresh map, so calls share no
 * state except the lazily created service and, in getTaskList, the system config read from
 * MMKVHelper. Optional arguments use sentinel defaults such as -1 or an empty string, and the key
 * is left out of the request when the sentinel is passed. No call order is needed beyond what the
 * server expects.
 */
package com.bratelix.hzy.model.repository

import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseRepository
import com.bratelix.hzy.model.api.TaskApi
import com.bratelix.hzy.model.bean.BuyRefreshPackageResult
import com.bratelix.hzy.model.bean.RenownRecord
import com.bratelix.hzy.model.bean.RenownSign
import com.bratelix.hzy.model.bean.Task
import com.bratelix.hzy.model.bean.TaskAcceptRecord
import com.bratelix.hzy.model.bean.TaskAdjustPrice
import com.bratelix.hzy.model.bean.TaskAutoRefresh
import com.bratelix.hzy.model.bean.TaskBeAccept
import com.bratelix.hzy.model.bean.TaskCollect
import com.bratelix.hzy.model.bean.TaskDetail
import com.bratelix.hzy.model.bean.TaskFriend
import com.bratelix.hzy.model.bean.TaskFriendDetail
import com.bratelix.hzy.model.bean.TaskRecommend
import com.bratelix.hzy.model.bean.TaskRefreshPackage
import com.bratelix.hzy.model.bean.TaskRelease
import com.bratelix.hzy.model.bean.TaskReleaseDetail
import com.bratelix.hzy.model.bean.TaskReleaseRecord
import com.bratelix.hzy.model.bean.TaskRenovate
import com.bratelix.hzy.model.bean.TaskShopDetail
import com.bratelix.hzy.model.bean.TaskShopFollow
import com.bratelix.hzy.model.bean.TaskShopShield
import com.bratelix.hzy.model.bean.TaskShopTask
import com.bratelix.hzy.model.bean.TaskTop
import com.bratelix.hzy.model.bean.TaskTopic
import com.bratelix.hzy.model.bean.TaskType
import com.bratelix.hzy.model.bean.TaskUploadImage
import com.bratelix.hzy.model.bean.TaskWaiting
import com.bratelix.hzy.model.bean.base.ResponseEntity
import com.bratelix.hzy.model.bean.base.ResponseList
import com.bratelix.hzy.model.http.RetrofitHelper

class TaskRepository : BaseRepository(){
    /**
     * The service is created through RetrofitHelper.getService on the first call of any method and
     * reused afterwards; Kotlin's default lazy mode is synchronized, so concurrent first calls
     * from different coroutines get the same instance.
     */
    private val taskApi: TaskApi by lazy {
        RetrofitHelper.getService(TaskApi::class.java)
    }

    /**
     * Both tt_attr and fresh are always sent, with fresh defaulting to 0; the map's keys are the
     * request fields.
     */
    suspend fun getTaskTypeList(attr: Int, fresh: Int = 0): ResponseList<TaskType> {
        val options = mutableMapOf<String, Any>()
        options["tt_attr"] = attr
        options["fresh"] = fresh
        return taskApi.getTaskTypeList(options)
    }

    /**
     * Sends only fresh, so topics are not filtered by attribute the way types are.
     */
    suspend fun getTaskTopicList(fresh: Int = 0): ResponseList<TaskTopic> {
        val options = mutableMapOf<String, Any>()
        options["fresh"] = fresh
        return taskApi.getTaskTopicList(options)
    }

    /**
     * 任务列表
     * [sortRule] 排序规则 排序 1综合排序 2最新发布 3最快开始 4单价最高 5剩余最多
     * [attr] 任务属性 0=全部 1=普通任务 2=抢单任务 3=项目任务 4=快速任务5=推荐任务
     * [topicId] 专题id 大于0时不传关键词
     */
    suspend fun getTaskList(page: Int, limit: Int, taskType: String = "",
        restrict: Int = 0, sortRule: Int, attr: Int, keyword: String = "",
        topicId: Int = 0, billboard: Int = -1): ResponseList<Task> {
        // Values go out unchanged. Empty strings and the -1 sentinels are
        // filtered out below, before they reach the map.
        val options = mutableMapOf<String, Any>()
        // page and limit are not range-checked here, so a page of 0 or a negative limit reaches
        // the server as given.
        options["page"] = page
        options["limit"] = limit
        // The device flag is fixed at 1 on every call; getTaskShopTaskList sends the same value.
        options["tl_device"] = 1
        // Unix time in whole seconds, using Long integer division that drops the remainder, e.g.
        // 1700000000123 ms becomes 1700000000.
        options["times"] = System.currentTimeMillis() / 1000
        // tt_id is added only when taskType is non-empty and getSystemConfig returns a config; if
        // the config is null, no type filter is sent even for a non-empty taskType.
        if (taskType.isNotEmpty()) {
            MMKVHelper.getSystemConfig()?.let {
                // A channel_check_status of exactly 1 passes the caller's type through; any other
                // value sends "1" instead, so taskType "7" goes out as "7" only under status 1.
                if (it.channel_check_status == 1) {
                    options["tt_id"] = taskType
                } else {
                    options["tt_id"] = "1"
                }
            }
        }
        // residue is sent as 1 on every call, whatever the arguments are.
        options["residue"] = 1
        options["restrict"] = restrict
        options["order"] = sortRule
        options["tt_attr"] = attr
        // Only the default -1 is dropped; 0 and positive billboard values are sent.
        if (billboard != -1) {
            options["billboard"] = billboard
        }
        // Topic and keyword exclude each other: topicId 5 with keyword "abc" sends only tst_id=5,
        // topicId 0 with "abc" sends keyword=abc, and the defaults send neither.
        if (topicId > 0) {
            options["tst_id"] = topicId
        } else if (keyword.isNotEmpty()){
            options["keyword"] = keyword
        }
        return taskApi.getTaskList(options)
    }

    /**
     * 上传图片
     * [types] 上传的图片内容类型 1身份认证图片内容类型 2其他类型图片内容
     */
    suspend fun taskUploadImage(imageBase64String: String, types: Int = 2): ResponseEntity<TaskUploadImage>{
        // The image goes out as one base64 string under imgs, and types defaults to 2.
        val options = mutableMapOf<String, Any>()
        options["imgs"] = imageBase64String
        options["types"] = types
        return taskApi.taskUploadImage(options)
    }

    /**
     * 发布/编辑任务
     */
    suspend fun taskReleaseOrEdit(options: Map<String, Any>) = taskApi.taskReleaseOrEdit(options)

    /**
     * 个人中心，发布记录
     * [status] 任务状态 -2=已售罄 ; -1=待结算 1=待审核; 2=交易中; 3=上架; 4=拒绝; 5=下架; 6=冻结; 7=过期未审核; 8=已完成; 9=卖方确认完成
     */
    suspend fun getTaskReleaseRecordList(page: Int, limit: Int = 10, status: Int = -1,
    ): ResponseList<TaskReleaseRecord> {
        // Same paging pattern as the other record lists.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        // The default -1 leaves status out, so the server gets no status filter.
        if (status != -1) {
            options["status"] = status
        }
        return taskApi.getTaskReleaseRecordList(options)
    }

    /**
     * 发布记录-详情
     */
    suspend fun getTaskReleaseDetail(taskId: Int): ResponseEntity<TaskReleaseDetail>{
        // The release detail is looked up by tl_id alone.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        return taskApi.getTaskReleaseDetail(options)
    }

    /**
     * 被接任务列表
     * [status] 查询条件 frozen=冻结 expire=过期 finish=已完成 waiting=审核下架 all=全部 recapture="重夺"状态
     */
    suspend fun getTaskBeAcceptList(page: Int, limit:Int = 10, taskId:Int, status: String = "all",
    ): ResponseList<TaskBeAccept> {
        // tu_status is always sent, defaulting to "all"; the string is not checked against the
        // listed values here.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        options["tl_id"] = taskId
        options["tu_status"] = status
        return taskApi.getTaskBeAcceptList(options)
    }

    /**
     * 审核(审核是否通过(-1=未审核,1=通过, 2=未通过)
     */
    suspend fun taskAudit(taskId: Int, taskOrderId: Int, evaluate: Int, evaluateInfo: String = ""): ResponseEntity<Any>{
        // Both the task id and the order id are required to identify the submission being judged.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["tu_id"] = taskOrderId
        options["tu_evaluate"] = evaluate
        // The note is sent only when non-empty; a whitespace-only string such as " " is still
        // sent.
        if (evaluateInfo.isNotEmpty()) {
            options["tu_evaluate_info"] = evaluateInfo
        }

        return taskApi.taskAudit(options)
    }

    /**
     * 任务详情
     * [taskId] 任务id
     * [taskTypeId] 任务类型id
     * [taskOrderId] 任务订单id
     */
    suspend fun getTaskDetail(taskId: Int = -1, taskTypeId: Int = -1, taskOrderId: Int = -1
    ): ResponseEntity<TaskDetail>{
        // Each id is added only when it is not -1, so calling with all defaults sends an empty
        // map, while 0 is sent as a real value.
        val options = mutableMapOf<String, Any>()
        if (taskId != -1) {
            options["tl_id"] = taskId
        }
        if (taskTypeId != -1) {
            options["tt_id"] = taskTypeId
        }
        if (taskOrderId != -1) {
            options["tu_id"] = taskOrderId
        }
        return taskApi.getTaskDetail(options)
    }

    /**
     * 接任务
     * 地址中su_id 可不传
     *
     */
    suspend fun taskAccept(taskId: Int, shareUserId: Int = -1): ResponseEntity<TaskBeAccept>{
        // tl_id is always sent.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        // su_id is added only for a value other than -1.
        if (shareUserId != -1) {
            options["su_id"] = shareUserId
        }
        return taskApi.taskAccept(options)
    }

    /**
     * 提交任务
     */
    suspend fun taskSubmit(options: Map<String, Any>) = taskApi.taskSubmit(options)

    /**
     * 放弃任务
     */
    suspend fun taskAbandon(taskId: Int, taskOrderId: Int): ResponseEntity<Any>{
        // Unlike getTaskDetail, both ids are mandatory and sent unfiltered.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["tu_id"] = taskOrderId
        return taskApi.taskAbandon(options)
    }

    /**
     * 接单记录
     * [status] 任务状态 -2=待提交成品 ; -1=待审核 1=已通过; 2=重夺状态; 3=被拒绝; 4=待定
     */
    suspend fun getTaskAcceptRecordList(page: Int, limit: Int = 10, status: Int = -1,
    ): ResponseList<TaskAcceptRecord> {
        // The default -1 drops the status key, giving an unfiltered accept-record list.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        if (status != -1) {
            options["status"] = status
        }
        return taskApi.getTaskAcceptRecordList(options)
    }

    /**
     * 好友列表
     * [sort] 排序
     * [level] 用户等级
     */
    suspend fun getTaskFriedList(page: Int, limit: Int = 10, sort: Int = 0, level: Int = 0,
    ): ResponseList<TaskFriend> {
        // order and level are always sent, so their 0 defaults reach the server instead of being
        // omitted.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        options["order"] = sort
        options["level"] = level
        return taskApi.getTaskFriedList(options)
    }

    /**
     * 好友详情
     */
    suspend fun getTaskFriendDetail(friendId: Int): ResponseEntity<TaskFriendDetail>{
        // The friend is identified by fu_id; the result comes from TaskApi.getTaskFriedDetail.
        val options = mutableMapOf<String, Any>()
        options["fu_id"] = friendId
        return taskApi.getTaskFriedDetail(options)
    }

    /**
     * 等待时间
     */
    suspend fun taskWaiting(): ResponseEntity<TaskWaiting> = taskApi.taskWaiting()

    /**
     * 签到
     */
    suspend fun renownSign(): ResponseEntity<RenownSign> = taskApi.renownSign()

    /**
     * 威望记录
     */
    suspend fun getRenownRecordList(page: Int, limit: Int = 10
    ): ResponseList<RenownRecord> {
        // Renown records are paged only, with no filter keys.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        return taskApi.getRenownRecordList(options)
    }

    /**
     * 任务续费
     * [taskId] 当ID传入0是默认使用最新通过的发布任务
     * 附加操作：重新计算任务金额
     */
    suspend fun taskRenovate(taskId: Int): ResponseEntity<TaskRenovate> {
        // No sentinel filtering here: 0, -1 or any other id is sent as tl_id unchanged.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        return taskApi.taskRenovate(options)
    }

    /**
     * 任务置顶
     */
    suspend fun taskTop(taskId: Int, hour: Int): ResponseEntity<TaskTop> {
        // hour is passed as given, without a range check.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["hour"] = hour
        return taskApi.taskTop(options)
    }

    /**
     * 任务推荐
     */
    suspend fun taskRecommend(taskId: Int, hour: Int): ResponseEntity<TaskRecommend> {
        // Same request shape as taskTop, tl_id plus hour, sent to the recommend endpoint instead.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["hour"] = hour
        return taskApi.taskRecommend(options)
    }

    /**
     * 任务价格调整
     */
    suspend fun taskAdjustPrice(taskId: Int, price: Long, number: Int): ResponseEntity<TaskAdjustPrice> {
        // The price goes out as a Long under tl_univalence and the head count under tl_people,
        // with no unit conversion in this method.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["tl_univalence"] = price
        options["tl_people"] = number
        return taskApi.taskAdjustPrice(options)
    }

    /**
     * 任务上下架
     * @param act: 1上架 2下架
     */
    suspend fun taskShelf(taskId: Int, act: Int): ResponseEntity<Any> {
        // act is forwarded unchanged; values other than 1 or 2 are not rejected here.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["act"] = act
        return taskApi.taskShelf(options)
    }

    /**
     * 停止领取
     */
    suspend fun taskStop(taskId: Int): ResponseEntity<Any> {
        // Only the task id is needed to stop further acceptance.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        return taskApi.taskStop(options)
    }

    /**
     * 任务刷新套餐
     */
    suspend fun getTaskRefreshPackageList(): ResponseList<TaskRefreshPackage> = taskApi.getTaskRefreshPackageList()

    /**
     * 购买刷新套餐
     */
    suspend fun taskBuyRefreshPackage(id: Int, number: Int, money: Long): ResponseEntity<BuyRefreshPackageResult> {
        // The package id, quantity and Long money amount are all sent as given; any check on the
        // amount happens outside this method.
        val options = mutableMapOf<String, Any>()
        options["trc_id"] = id
        options["trc_num"] = number
        options["trc_money"] = money
        return taskApi.taskBuyRefreshPackage(options)
    }

    /**
     * 自动刷新列表
     */
    suspend fun getTaskAutoRefreshList(page: Int, limit: Int = 10, taskId: Int): ResponseList<TaskAutoRefresh> {
        // The auto-refresh list is scoped to one task through tl_id as well as paged.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        options["tl_id"] = taskId
        return taskApi.getTaskAutoRefreshList(options)
    }

    /**
     * 自动刷新设置
     */
    suspend fun taskAutoRefreshSetting(options: Map<String, Any>) = taskApi.taskAutoRefreshSetting(options)

    /**
     * 自动刷新开关
     */
    suspend fun taskSwitchAutoRefresh(id: Int, onOff: Int): ResponseEntity<Any> {
        // tru_id selects the auto-refresh entry and tru_onoff carries the caller's switch value
        // unchanged.
        val options = mutableMapOf<String, Any>()
        options["tru_id"] = id
        options["tru_onoff"] = onOff
        return taskApi.taskSwitchAutoRefresh(options)
    }

    /**
     * 自动刷新 - 删除套餐
     */
    suspend fun taskDeleteAutoRefresh(id: Int): ResponseEntity<Any> {
        // Deletion is keyed by the same tru_id that taskSwitchAutoRefresh uses.
        val options = mutableMapOf<String, Any>()
        options["tru_id"] = id
        return taskApi.taskDeleteAutoRefresh(options)
    }

    /**
     * 店铺详情
     */
    suspend fun getTaskShopDetail(shopId: Int): ResponseEntity<TaskShopDetail>{
        // The shop is identified by shop_id only.
        val options = mutableMapOf<String, Any>()
        options["shop_id"] = shopId
        return taskApi.getTaskShopDetail(options)
    }

    /**
     * Sends the same tl_device=1 as getTaskList, but without a timestamp or any system-config
     * lookup.
     */
    suspend fun getTaskShopTaskList(page: Int, limit: Int = 10, shopId:Int): ResponseList<TaskShopTask> {
        val options = mutableMapOf<String, Any>()
        options["shop_id"] = shopId
        options["page"] = page
        options["limit"] = limit
        options["tl_device"] = 1
        return taskApi.getTaskShopTaskList(options)
    }

    /**
     * 店铺收藏/取消收藏
     */
    suspend fun taskShopFollow(shopId: Int, status: Int): ResponseEntity<TaskShopFollow>{
        // mtcs_status carries the caller's value to choose between following and unfollowing; it
        // is not validated here.
        val options = mutableMapOf<String, Any>()
        options["shop_id"] = shopId
        options["mtcs_status"] = status
        return taskApi.taskShopFollow(options)
    }

    /**
     * 收藏店铺列表
     */
    suspend fun getTaskShopFollowList(page: Int, limit: Int = 10): ResponseList<TaskShopFollow> {
        // Paged list of followed shops with no filter keys.
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        return taskApi.getTaskShopFollowList(options)
    }

    /**
     * 屏蔽店铺
     */
    suspend fun taskShopShield(shopId: Int, status: Int): ResponseEntity<TaskShopShield>{
        // tss_status is forwarded as given to set or clear the shield on shop_id.
        val options = mutableMapOf<String, Any>()
        options["shop_id"] = shopId
        options["tss_status"] = status
        return taskApi.taskShopShield(options)
    }

    /**
     * Paged list of shielded shops, using the same page and limit keys as the other lists.
     */
    suspend fun getTaskShopShieldList(page: Int, limit: Int = 10): ResponseList<TaskShopShield> {
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        return taskApi.getTaskShopShieldList(options)
    }

    /**
     * 任务收藏
     */
    suspend fun taskCollect(taskId: Int, status: Int): ResponseEntity<TaskCollect>{
        // mtc_status is forwarded unchanged to collect or uncollect the task.
        val options = mutableMapOf<String, Any>()
        options["tl_id"] = taskId
        options["mtc_status"] = status
        return taskApi.taskCollect(options)
    }

    /**
     * Paged list of collected tasks with no filter keys.
     */
    suspend fun getTaskCollectList(page: Int, limit: Int = 10): ResponseList<TaskCollect> {
        val options = mutableMapOf<String, Any>()
        options["page"] = page
        options["limit"] = limit
        return taskApi.getTaskCollectList(options)
    }
}

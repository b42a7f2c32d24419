package com.bratelix.hzy.model.api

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
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@JvmSuppressWildcards
interface TaskApi {

    /**
     * 获取任务列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Task/li")
    suspend fun getTaskList(@FieldMap options: Map<String, Any>): ResponseList<Task>

    /**
     * 获取任务详情
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/detail")
    suspend fun getTaskDetail(@FieldMap options: Map<String, Any>): ResponseEntity<TaskDetail>

    /**
     * 提交任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/finish")
    suspend fun taskSubmit(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 获取任务好友列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskuser/friend")
    suspend fun getTaskFriedList(@FieldMap options: Map<String, Any>): ResponseList<TaskFriend>

    /**
     * 获取任务好友详情
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/frienddetail")
    suspend fun getTaskFriedDetail(@FieldMap options: Map<String, Any>): ResponseEntity<TaskFriendDetail>

    /**
     * 获取接取记录(好友或被接取)
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskuser/dotasks")
    suspend fun getTaskBeAcceptList(@FieldMap options: Map<String, Any>): ResponseList<TaskBeAccept>

    /**
     * 获取发布记录
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskuser/task")
    suspend fun getTaskReleaseRecordList(@FieldMap options: Map<String, Any>): ResponseList<TaskReleaseRecord>

    /**
     * 获取接取记录(现在接取)
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskuser/work")
    suspend fun getTaskAcceptRecordList(@FieldMap options: Map<String, Any>): ResponseList<TaskAcceptRecord>

    /**
     * 获取任务自动刷新列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskuser/refresh")
    suspend fun getTaskAutoRefreshList(@FieldMap options: Map<String, Any>): ResponseList<TaskAutoRefresh>

    /**
     * 删除自动刷新
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/del_refresh")
    suspend fun taskDeleteAutoRefresh(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 开关自动刷新
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/onoff_refresh")
    suspend fun taskSwitchAutoRefresh(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 获取任务主题列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Task/topic")
    suspend fun getTaskTopicList(@FieldMap options: Map<String, Any>): ResponseList<TaskTopic>

    /**
     * 获取任务列表-类型tag
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Task/tag")
    suspend fun getTaskTypeList(@FieldMap options: Map<String, Any>): ResponseList<TaskType>

    /**
     * 获取任务刷新卡包列表
     * @return [ResponseList]
     */
    @POST("Task/refresh_package")
    suspend fun getTaskRefreshPackageList(): ResponseList<TaskRefreshPackage>

    /**
     * 购买任务刷新卡包
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/buy_package")
    suspend fun taskBuyRefreshPackage(@FieldMap options: Map<String, Any>): ResponseEntity<BuyRefreshPackageResult>

    /**
     * 绑定任务邀请码
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/code")
    suspend fun taskBindInviteCode(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 调整自己的任务单价
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/adjust")
    suspend fun taskAdjustPrice(@FieldMap options: Map<String, Any>): ResponseEntity<TaskAdjustPrice>

    /**
     * 审核任务(通过或失败)
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/verify")
    suspend fun taskAudit(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 自动刷新任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/auto_refresh")
    suspend fun taskAutoRefreshSetting(@FieldMap options: Map<String, Any>): ResponseEntity<TaskAutoRefresh>

    /**
     * 收藏任务商店
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskshop/collection")
    suspend fun taskCollect(@FieldMap options: Map<String, Any>): ResponseEntity<TaskCollect>

    /**
     * 放弃接取的任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/renounce")
    suspend fun taskAbandon(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 接取任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/undertake")
    suspend fun taskAccept(@FieldMap options: Map<String, Any>): ResponseEntity<TaskBeAccept>

    /**
     * 对任务重新刷新时间
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/renovate")
    suspend fun taskRenovate(@FieldMap options: Map<String, Any>): ResponseEntity<TaskRenovate>

    /**
     * 编辑发布任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/issue")
    suspend fun taskReleaseOrEdit(@FieldMap options: Map<String, Any>): ResponseEntity<TaskRelease>

    /**
     * 获取任务详情-发布
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/taskdetial")
    suspend fun getTaskReleaseDetail(@FieldMap options: Map<String, Any>): ResponseEntity<TaskReleaseDetail>

    /**
     * 推荐任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/recommend")
    suspend fun taskRecommend(@FieldMap options: Map<String, Any>): ResponseEntity<TaskRecommend>

    /**
     * 任务等待接单中
     * @return [ResponseEntity]
     */
    @POST("Taskuser/shortcut")
    suspend fun taskWaiting(): ResponseEntity<TaskWaiting>

    /**
     * 上下架任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/shelf")
    suspend fun taskShelf(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 是否关注他的店铺
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskshop/follow")
    suspend fun taskShopFollow(@FieldMap options: Map<String, Any>): ResponseEntity<TaskShopFollow>

    /**
     * 是否屏蔽他的店铺
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskshop/shield")
    suspend fun taskShopShield(@FieldMap options: Map<String, Any>): ResponseEntity<TaskShopShield>

    /**
     * 置顶
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/top")
    suspend fun taskTop(@FieldMap options: Map<String, Any>): ResponseEntity<TaskTop>

    /**
     * 上传图片
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Images/upload")
    suspend fun taskUploadImage(@FieldMap options: Map<String, Any>): ResponseEntity<TaskUploadImage>

    /**
     * 终止任务
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskuser/stop")
    suspend fun taskStop(@FieldMap options: Map<String, Any>): ResponseEntity<Any>

    /**
     * 声望签到
     * @return [ResponseEntity]
     */
    @POST("Taskuser/sign")
    suspend fun renownSign(): ResponseEntity<RenownSign>

    /**
     * 获取声望明细
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Renown/li")
    suspend fun getRenownRecordList(@FieldMap options: Map<String, Any>): ResponseList<RenownRecord>

    /**
     * 获取任务收藏列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskshop/mycollect")
    suspend fun getTaskCollectList(@FieldMap options: Map<String, Any>): ResponseList<TaskCollect>

    /**
     * 获取关注的商店
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskshop/myfollow")
    suspend fun getTaskShopFollowList(@FieldMap options: Map<String, Any>): ResponseList<TaskShopFollow>

    /**
     * 获取屏蔽的商店
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskshop/myshield")
    suspend fun getTaskShopShieldList(@FieldMap options: Map<String, Any>): ResponseList<TaskShopShield>

    /**
     * 获取任务商店详情
     * @param options [HashMap]
     * @return [ResponseEntity]
     */
    @FormUrlEncoded
    @POST("Taskshop/detail")
    suspend fun getTaskShopDetail(@FieldMap options: Map<String, Any>): ResponseEntity<TaskShopDetail>

    /**
     * 获取任务商店的任务列表
     * @param options [HashMap]
     * @return [ResponseList]
     */
    @FormUrlEncoded
    @POST("Taskshop/tasks")
    suspend fun getTaskShopTaskList(@FieldMap options: Map<String, Any>): ResponseList<TaskShopTask>
}

/*
 * Holds the app's persistent key-value state in MMKV's default instance. Primitives go through the
 * Preference delegate, and objects go through a private delegate that stores them as Gson JSON.
 * Login state is a set of separate keys that the user setter writes together and logout removes
 * together. Most properties pair JvmName-renamed accessors with explicit getX/setX functions, so
 * Java callers get both forms without JVM signature clashes.
 */
package com.bratelix.hzy.app

import android.content.Context
import android.content.pm.PackageManager
import com.bratelix.core.util.Preference
import com.bratelix.hzy.model.bean.AdConfig
import com.bratelix.hzy.model.bean.OpenInstallInfo
import com.bratelix.hzy.model.bean.SystemConfig
import com.bratelix.hzy.model.bean.User
import com.bratelix.hzy.push.UmengConstant
import com.bratelix.hzy.ui.chat.ChatUnreadMessageList
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 本地存储，基于 MMKV；对象以 JSON 保存
 */
object MMKVHelper {

    private const val NOTIFICATION_CHANNEL_NAME_KEY = "notificationChannelName"
    private const val CHANNEL_USER_ID = "channelUserId"

    /**
     * 以 JSON 存取对象，null 表示删除
     */
    private class JsonPreference<T>(private val name: String, private val clazz: Class<T>) : ReadWriteProperty<Any?, T?> {
        /**
         * Each read decodes a fresh object from the stored JSON, so changes to the returned object
         * are not stored until it is assigned back; a missing key reads as null.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
            MMKV.defaultMMKV().decodeString(name, null)?.let { Gson().fromJson(it, clazz) }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Assigning null removes the key, so the next read returns null.
            if (value == null) MMKV.defaultMMKV().removeValueForKey(name)
            else MMKV.defaultMMKV().encode(name, Gson().toJson(value))
        }
    }

    /**
     * Renaming both accessors to hasNetwork frees the name getHasNetwork for the function below;
     * the same pattern lets the other getX and setX functions coexist with their properties.
     */
    @get:JvmName("hasNetwork")
    @set:JvmName("hasNetwork")
    var hasNetwork: Boolean by Preference(Constant.HAS_NETWORK, true)

    fun getHasNetwork() = hasNetwork

    @get:JvmName("userInfo")
    @set:JvmName("userInfo")
    var userInfo: User? by JsonPreference(Constant.User.USER_INFO, User::class.java)

    fun getUserInfo() = userInfo

    /**
     * Writes only USER_INFO; unlike the user setter, it leaves id, token, nickname, avatar and the
     * login flag unchanged.
     */
    fun setUserInfo(user: User?) {
        userInfo = user
    }

    /**
     * 登录成功后保存用户的全部信息
     */
    @get:JvmName("user")
    @set:JvmName("user")
    var user: User?
        get() = userInfo
        set(value) {
            userInfo = value
            // Derived keys are written only for a non-null user, so assigning null removes just
            // USER_INFO and logout clears the rest.
            value?.let {
                // Copied into separate keys so callers and the network layers can read id and
                // token without decoding the user JSON.
                userId = it.u_id
                token = it.token
                userNickname = it.u_nickname
                userAvatar = it.avatar()
                // This is the only place the login flag becomes true; RetrofitHelper and
                // ChatHelper check it before adding credentials or connecting.
                login = true
            }
        }

    /**
     * Non-null overload that runs the full login write through the user setter.
     */
    fun setUser(user: User) {
        this.user = user
    }

    @get:JvmName("systemConfig")
    @set:JvmName("systemConfig")
    var systemConfig: SystemConfig? by JsonPreference(Constant.SYSTEM_CONFIG, SystemConfig::class.java)

    fun getSystemConfig() = systemConfig

    fun setSystemConfig(config: SystemConfig) {
        systemConfig = config
    }

    @get:JvmName("adConfig")
    @set:JvmName("adConfig")
    var adConfig: AdConfig? by JsonPreference(Constant.AD_CONFIG, AdConfig::class.java)

    fun getAdConfig() = adConfig

    fun setAdConfig(config: AdConfig) {
        adConfig = config
    }

    /**
     * Reads 0 after logout, because logout removes the key and the delegate default applies.
     */
    @get:JvmName("userId")
    @set:JvmName("userId")
    var userId: Int by Preference(Constant.User.USER_ID, 0)

    fun getUserId() = userId

    @get:JvmName("token")
    @set:JvmName("token")
    var token: String by Preference(Constant.User.TOKEN, "")

    fun getToken() = token

    var userNickname: String by Preference(Constant.User.USER_NICKNAME, "")

    var userAvatar: String by Preference(Constant.User.USER_AVATAR, "")

    private var login: Boolean by Preference(Constant.User.IS_LOGIN, false)

    fun isLogin() = login

    /**
     * 退出登录：清除用户信息，保留设备与配置
     */
    fun logout() {
        // Removes only the six user keys; the device token, configs, channel values, task flags
        // and both unread lists stay stored.
        MMKV.defaultMMKV().removeValuesForKeys(
            arrayOf(
                Constant.User.USER_INFO, Constant.User.USER_ID, Constant.User.TOKEN,
                Constant.User.USER_NICKNAME, Constant.User.USER_AVATAR, Constant.User.IS_LOGIN
            )
        )
    }

    @get:JvmName("notificationChannelId")
    @set:JvmName("notificationChannelId")
    var notificationChannelId: String by Preference(Constant.NOTIFICATION_CHANNEL_ID, "")

    fun setNotificationChannelId(id: String) {
        notificationChannelId = id
    }

    /**
     * Constant.NOTIFICATION_CHANNEL_NAME 与渠道名同键，这里单独存放
     */
    @get:JvmName("notificationChannelName")
    @set:JvmName("notificationChannelName")
    var notificationChannelName: String by Preference(NOTIFICATION_CHANNEL_NAME_KEY, "")

    fun setNotificationChannelName(name: String) {
        notificationChannelName = name
    }

    @get:JvmName("channelName")
    @set:JvmName("channelName")
    var channelName: String by Preference(Constant.CHANNEL_NAME, "")

    /**
     * 从清单的 UMENG_CHANNEL 读取安装渠道并保存
     */
    fun getChannelName(context: Context): String {
        // Reads the manifest meta-data on every call and overwrites the stored channel; with no
        // UMENG_CHANNEL entry it stores and returns an empty string.
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        channelName = metaData?.getString("UMENG_CHANNEL") ?: ""
        return channelName
    }

    @get:JvmName("channelUserId")
    @set:JvmName("channelUserId")
    var channelUserId: String by Preference(CHANNEL_USER_ID, "")

    fun setChannelUserId(id: String) {
        channelUserId = id
    }

    @get:JvmName("openInstallInfo")
    @set:JvmName("openInstallInfo")
    var openInstallInfo: OpenInstallInfo? by JsonPreference(Constant.OPEN_INSTALL_INFO, OpenInstallInfo::class.java)

    fun setOpenInstallInfo(info: OpenInstallInfo) {
        openInstallInfo = info
    }

    @get:JvmName("umengDeviceToken")
    @set:JvmName("umengDeviceToken")
    private var umengDeviceToken: String by Preference(UmengConstant.UMENG_DEVICE_TOKEN, "")

    fun getUmengDeviceToken() = umengDeviceToken

    fun setUmengDeviceToken(token: String) {
        umengDeviceToken = token
    }

    /**
     * These keys are inline literals, not Constant entries; changing one leaves values stored
     * under the old key unreadable.
     */
    @get:JvmName("enterTaskDetail")
    @set:JvmName("enterTaskDetail")
    private var enterTaskDetail: Boolean by Preference("enterTaskDetail", false)

    fun getEnterTaskDetail() = enterTaskDetail

    fun setEnterTaskDetail(enter: Boolean) {
        enterTaskDetail = enter
    }

    @get:JvmName("showTaskNotice")
    @set:JvmName("showTaskNotice")
    private var showTaskNotice: Boolean by Preference("showTaskNotice", false)

    fun getShowTaskNotice() = showTaskNotice

    fun setShowTaskNotice(show: Boolean) {
        showTaskNotice = show
    }

    @get:JvmName("readNewUserAcceptTaskCourse")
    @set:JvmName("readNewUserAcceptTaskCourse")
    var readNewUserAcceptTaskCourse: Boolean by Preference("readNewUserAcceptTaskCourse", false)

    fun setReadNewUserAcceptTaskCourse(read: Boolean) {
        readNewUserAcceptTaskCourse = read
    }

    @get:JvmName("readNewUserReleaseTaskCourse")
    @set:JvmName("readNewUserReleaseTaskCourse")
    var readNewUserReleaseTaskCourse: Boolean by Preference("readNewUserReleaseTaskCourse", false)

    fun setReadNewUserReleaseTaskCourse(read: Boolean) {
        readNewUserReleaseTaskCourse = read
    }

    @get:JvmName("shareNewUserTask")
    @set:JvmName("shareNewUserTask")
    var shareNewUserTask: Boolean by Preference("shareNewUserTask", false)

    fun setShareNewUserTask(share: Boolean) {
        shareNewUserTask = share
    }

    /**
     * Has no JvmName pair, so Java uses the default getShareTaskReceiveReward and
     * setShareTaskReceiveReward accessors.
     */
    var shareTaskReceiveReward: Boolean by Preference("shareTaskReceiveReward", false)

    @get:JvmName("singleChatUnreadMessageList")
    @set:JvmName("singleChatUnreadMessageList")
    var singleChatUnreadMessageList: ChatUnreadMessageList? by JsonPreference(
        "singleChatUnreadMessageList", ChatUnreadMessageList::class.java
    )

    fun getSingleChatUnreadMessageList() = singleChatUnreadMessageList

    /**
     * Accepts null, which deletes the stored single-chat unread list.
     */
    fun setSingleChatUnreadMessageList(list: ChatUnreadMessageList?) {
        singleChatUnreadMessageList = list
    }

    /**
     * ChatHelper reads and replaces this list whole when a group message arrives for a chat that
     * is not open.
     */
    var appealGroupChatUnreadMessageList: ChatUnreadMessageList? by JsonPreference(
        "appealGroupChatUnreadMessageList", ChatUnreadMessageList::class.java
    )
}

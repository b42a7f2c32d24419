package com.bratelix.hzy.ui.chat

/**
 * 聊天连接管理器
 */
interface ChatManager {
    /**
     * 状态
     */
    fun getChatStatus(): Int

    /**
     * 是否连接中
     * @return Boolean
     */
    fun isConnected(): Boolean

    /**
     * 开始连接
     */
    fun startConnect()

    /**
     * 停止连接
     */
    fun stopConnect()

}

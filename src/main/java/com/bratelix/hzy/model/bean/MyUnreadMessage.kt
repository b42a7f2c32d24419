package com.bratelix.hzy.model.bean

/**
 * 各类消息的未读数
 */
class MyUnreadMessage

/*
 * Carries four integers: mychat, and three values named unread1, unread2 and unread3.
 */
package com.bratelix.hzy.ui.chat

data class MyChatUnreadMessage(val mychat: Int, val unread1: Int, val unread2: Int, val unread3: Int)

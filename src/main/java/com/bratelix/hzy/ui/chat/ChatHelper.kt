/*
 * Singleton chat client over a WebSocket on the shared OkHttp client. Request methods stamp a
 * payload with an intention and the stored credentials, then send it at once when joined, or queue
 * it and start connecting. Socket events are posted to the main looper and dropped unless they
 * come from the socket currently held. The server's join acknowledgement marks the link ready and
 * flushes the queue. Other callbacks are decoded with Gson and posted as LiveEventBus events, and
 * messages for chats not on screen are counted as unread in MMKVHelper.
 */
package com.bratelix.hzy.ui.chat

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bratelix.core.ext.imageToBase64
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.model.http.RetrofitHelper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.File

/**
 * 聊天连接：通过 WebSocket 向 [ChatApi.WSS_URL] 发送 [ChatApi.Intention]，
 * 收到的 [ChatApi.CallBack] 以 [ChatApi.Event] 事件发出
 */
object ChatHelper : ChatManager {

    /**
     * status moves from DISCONNECTED to CONNECTING in startConnect, to CONNECTED only on the
     * CONNECT_JOIN callback, and back to DISCONNECTED on failure, close or stopConnect.
     */
    const val STATUS_DISCONNECTED = 0
    const val STATUS_CONNECTING = 1
    const val STATUS_CONNECTED = 2

    /** 断线后重连的间隔 */
    private const val RECONNECT_DELAY = 5_000L

    private val gson = Gson()
    private val handler = Handler(Looper.getMainLooper())
    private var application: Application? = null
    private var webSocket: WebSocket? = null
    private var status = STATUS_DISCONNECTED

    /** 加入连接前要发送的消息 */
    private val pendingMessages = mutableListOf<String>()

    /** 当前打开的单聊，0 为无 */
    var singleChatId: Int = 0

    /** 当前打开的申诉群聊，0 为无 */
    var appealGroupChatId: Int = 0

    /**
     * Kept as one instance so stopConnect can cancel a scheduled reconnect with removeCallbacks.
     */
    private val reconnect = Runnable { startConnect() }

    fun init(application: Application) {
        this.application = application
    }

    override fun getChatStatus(): Int = status

    override fun isConnected(): Boolean = status == STATUS_CONNECTED

    override fun startConnect() {
        // Does nothing while connecting or connected, or when logged out, so a burst of send calls
        // opens at most one socket.
        if (status != STATUS_DISCONNECTED || !MMKVHelper.isLogin()) return
        status = STATUS_CONNECTING
        // The handshake is a GET through the shared client, so RetrofitHelper's server override
        // applies but no form credentials are added; onOpen then sends the join intention.
        webSocket = RetrofitHelper.client.newWebSocket(Request.Builder().url(ChatApi.WSS_URL).build(), listener)
    }

    override fun stopConnect() {
        handler.removeCallbacks(reconnect)
        pendingMessages.clear()
        webSocket?.let {
            // The disconnect intention is sent before the socket is closed with the normal code
            // 1000.
            it.send(toJson(BaseChatSendMessage(), ChatApi.Intention.CONNECT_DISCONNECT))
            it.close(1000, "logout")
        }
        // Clearing the field before the close callback arrives makes that callback fail the
        // identity check, so a deliberate stop schedules no reconnect.
        webSocket = null
        status = STATUS_DISCONNECTED
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Sent straight from the OkHttp thread; status stays CONNECTING until the server
            // answers with CONNECT_JOIN.
            webSocket.send(toJson(BaseChatSendMessage(), ChatApi.Intention.CONNECT_JOIN))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // The comparison runs on the main thread, so text from a socket that was stopped or
            // replaced in the meantime is dropped.
            handler.post { if (webSocket == this@ChatHelper.webSocket) receive(text) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            handler.post { if (webSocket == this@ChatHelper.webSocket) disconnected() }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            handler.post { if (webSocket == this@ChatHelper.webSocket) disconnected() }
        }
    }

    private fun disconnected() {
        webSocket = null
        status = STATUS_DISCONNECTED
        // Retries only while logged in; a failure after logout leaves the link down until
        // startConnect runs again while logged in.
        if (MMKVHelper.isLogin()) handler.postDelayed(reconnect, RECONNECT_DELAY)
    }

    private fun toJson(message: BaseChatSendMessage, intention: String): String {
        // Changes the message object passed in before serializing it.
        message.intention = intention
        message.u_id = MMKVHelper.userId.toString()
        message.token = MMKVHelper.token
        return gson.toJson(message)
    }

    private fun send(message: BaseChatSendMessage, intention: String) {
        // The message is serialized before it is queued, so a queued message carries the
        // credentials that were stored when it was queued.
        val json = toJson(message, intention)
        // CONNECTING counts as not connected, so sends queue until the join callback, and
        // startConnect returns early while a socket is already opening.
        if (isConnected()) {
            webSocket?.send(json)
        } else {
            pendingMessages.add(json)
            startConnect()
        }
    }

    private fun post(event: String, value: Any) {
        // Posted without a type, so observers must register the class that receive decodes for
        // that event.
        LiveEventBus.get<Any>(event).post(value)
    }

    private fun <T> JsonElement?.to(clazz: Class<T>): T = gson.fromJson(this, clazz)

    private fun receive(text: String) {
        val frame = JsonParser.parseString(text).asJsonObject
        val data = frame["data"]
        // msg is used only when it is a JSON primitive; otherwise error events carry an empty
        // string.
        val message = frame["msg"]?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        // A missing or unknown callback matches no branch, and the frame is ignored.
        when (frame["callback"]?.asString) {
            ChatApi.CallBack.CONNECT_JOIN -> {
                status = STATUS_CONNECTED
                // Flushed in the order queued, then cleared so nothing is resent.
                pendingMessages.forEach { webSocket?.send(it) }
                pendingMessages.clear()
            }
            // The server asks for a join again, so the join intention is resent with the current
            // credentials.
            ChatApi.CallBack.JOIN_CONNECTION ->
                webSocket?.send(toJson(BaseChatSendMessage(), ChatApi.Intention.CONNECT_JOIN))
            ChatApi.CallBack.SINGLE_CHAT_LIST -> post(ChatApi.Event.SINGLE_CHAT_LIST, data.to(SingleChatList::class.java))
            ChatApi.CallBack.SINGLE_CHAT_HISTORY_MESSAGE ->
                post(ChatApi.Event.SINGLE_CHAT_HISTORY_MESSAGE, data.to(SingleChatMessageList::class.java))
            // The acknowledgement of our own send is posted on the same add-message event as a
            // live incoming message.
            ChatApi.CallBack.SINGLE_CHAT_SEND_MESSAGE ->
                post(ChatApi.Event.SINGLE_CHAT_ADD_MESSAGE, data.to(SingleChatMessage::class.java))
            ChatApi.CallBack.SINGLE_CHAT_ACCEPT_MESSAGE -> {
                val chatMessage = data.to(SingleChatMessage::class.java)
                // Only the open chat gets the message live; with singleChatId 7, a message for
                // chat 9 raises chat 9's unread count instead.
                if (chatMessage.mc_id == singleChatId) {
                    post(ChatApi.Event.SINGLE_CHAT_ADD_MESSAGE, chatMessage)
                } else {
                    val content = if (chatMessage.isTextMessage()) chatMessage.mcm_con else "[图片]"
                    post(
                        ChatApi.Event.CHAT_NEW_UNREAD_MESSAGE,
                        addUnread(MMKVHelper.singleChatUnreadMessageList, chatMessage.mc_id, content, chatMessage.mcm_time) {
                            MMKVHelper.singleChatUnreadMessageList = it
                        }
                    )
                }
            }
            ChatApi.CallBack.SINGLE_CHAT_DELETE, ChatApi.CallBack.SINGLE_CHAT_ACCEPT_DELETE ->
                post(ChatApi.Event.SINGLE_CHAT_DELETE, data.to(SingleChatDeleteResult::class.java))
            ChatApi.CallBack.CREATE_SINGLE_CHAT -> post(ChatApi.Event.CREATE_SINGLE_CHAT, data.to(SingleChat::class.java))
            ChatApi.CallBack.ACCEPT_SINGLE_CHAT -> post(ChatApi.Event.ACCEPT_SINGLE_CHAT, data.to(SingleChat::class.java))
            ChatApi.CallBack.APPEAL_GROUP_CHAT_LIST -> post(ChatApi.Event.APPEAL_GROUP_CHAT_LIST, data.to(AppealGroupChatList::class.java))
            ChatApi.CallBack.APPEAL_GROUP_CHAT_HISTORY_MESSAGE ->
                post(ChatApi.Event.APPEAL_GROUP_CHAT_HISTORY_MESSAGE, data.to(AppealGroupChatMessageList::class.java))
            ChatApi.CallBack.APPEAL_GROUP_CHAT_SEND_MESSAGE ->
                post(ChatApi.Event.APPEAL_GROUP_CHAT_ADD_MESSAGE, data.to(AppealGroupChatMessage::class.java))
            ChatApi.CallBack.APPEAL_GROUP_CHAT_ACCEPT_MESSAGE -> {
                val chatMessage = data.to(AppealGroupChatMessage::class.java)
                if (chatMessage.mg_id == appealGroupChatId) {
                    post(ChatApi.Event.APPEAL_GROUP_CHAT_ADD_MESSAGE, chatMessage)
                } else {
                    val content = if (chatMessage.isTextMessage) chatMessage.cm_con else "[图片]"
                    // Group unread entries are saved, but unlike single chat no event is posted.
                    addUnread(MMKVHelper.appealGroupChatUnreadMessageList, chatMessage.mg_id, content, chatMessage.cm_time) {
                        MMKVHelper.appealGroupChatUnreadMessageList = it
                    }
                }
            }
            ChatApi.CallBack.SEND_MESSAGE_ERROR, ChatApi.CallBack.ERROR_CALLBACK -> post(ChatApi.Event.CHAT_ERROR, message)
            // Reads the top-level info field, giving true only when it is 1.
            ChatApi.CallBack.SINGLE_CHAT_REPORT -> post(ChatApi.Event.SINGLE_CHAT_REPORT, frame["info"]?.asInt == 1)
            ChatApi.CallBack.SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE ->
                post(ChatApi.Event.SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE, data.to(ReportMessageTemplateList::class.java))
            ChatApi.CallBack.MY_CHAT_UNREAD_MESSAGE ->
                post(ChatApi.Event.MY_CHAT_UNREAD_MESSAGE, data.to(MyChatUnreadMessage::class.java))
        }
    }

    /**
     * 未打开的聊天收到消息：未读数加一并保存
     */
    private fun addUnread(
        unreadList: ChatUnreadMessageList?,
        chatId: Int,
        content: String,
        time: Int,
        save: (ChatUnreadMessageList) -> Unit
    ): ChatUnreadMessage {
        val list = unreadList?.chatUnreadMessageList ?: mutableListOf()
        val old = list.firstOrNull { it.chatId == chatId }
        // Removing and then appending keeps the latest chat last: entries [A 3, B 1] plus a
        // message for A give [B 1, A 4]. With no old entry the remove changes nothing and the
        // count starts at 1.
        list.remove(old)
        val unread = ChatUnreadMessage(chatId, (old?.unreadCount ?: 0) + 1, content, time)
        list.add(unread)
        // The whole wrapper is saved again, so each message rewrites the full list in MMKV.
        save(ChatUnreadMessageList(list))
        return unread
    }

    fun createSingleChat(userId: Int) {
        // du_id names the other user of the new single chat.
        send(SingleChatSendMessage(du_id = userId), ChatApi.Intention.CREATE_SINGLE_CHAT)
    }

    /** 与客服的单聊 */
    fun createCustomerServiceChat() {
        send(SingleChatSendMessage(types = 1), ChatApi.Intention.CREATE_SINGLE_CHAT)
    }

    fun getSingleChatList(page: Int) {
        send(SingleChatSendMessage(page = page), ChatApi.Intention.SINGLE_CHAT_LIST)
    }

    fun getSingleChatHistoryMessageList(chatId: Int, lastLimit: Int) {
        send(SingleChatSendMessage(mc_id = chatId, delimit = lastLimit), ChatApi.Intention.SINGLE_CHAT_HISTORY_MESSAGE)
    }

    fun sendSingleChatTextMessage(chatId: Int, content: String) {
        send(SingleChatSendMessage(mc_id = chatId, mcm_con = content), ChatApi.Intention.SINGLE_CHAT_SEND_MESSAGE)
    }

    /** 图片以 Base64 发送，img_key 为本地路径，回执据此结束发送中状态 */
    fun sendSingleChatImageMessage(chatId: Int, file: File) {
        // The file is read and Base64-encoded on the calling thread before the message is sent or
        // queued.
        send(
            SingleChatSendMessage(mc_id = chatId, mcm_type = ChatMessage.TYPE_IMAGE, mcm_con = file.imageToBase64(), img_key = file.absolutePath),
            ChatApi.Intention.SINGLE_CHAT_SEND_MESSAGE
        )
    }

    fun deleteSingleChatMessage(mcId: Int, mcKey: String) {
        // Deletion needs both the chat id and mcKey; the result arrives as the SINGLE_CHAT_DELETE
        // event.
        send(SingleChatSendMessage(mc_id = mcId, mc_key = mcKey), ChatApi.Intention.SINGLE_CHAT_DELETE)
    }

    fun getSingleChatReportMessageTemplate() {
        send(SingleChatSendMessage(), ChatApi.Intention.SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE)
    }

    fun reportSingleChatMessage(chatId: Int, templateId: Int) {
        send(SingleChatSendMessage(mc_id = chatId, mct_id = templateId), ChatApi.Intention.SINGLE_CHAT_REPORT)
    }

    fun getAppealGroupChatList() {
        send(BaseChatSendMessage(), ChatApi.Intention.APPEAL_GROUP_CHAT_LIST)
    }

    fun getAppealGroupChatHistoryMessageList(lastLimit: Int, groupChatId: Int, appealId: Int) {
        send(
            AppealGroupChatSendMessage(mg_id = groupChatId, tc_id = appealId, delimit = lastLimit),
            ChatApi.Intention.APPEAL_GROUP_CHAT_HISTORY_MESSAGE
        )
    }

    fun sendAppealGroupChatTextMessage(groupChatId: Int, appealId: Int, content: String) {
        send(
            AppealGroupChatSendMessage(mg_id = groupChatId, tc_id = appealId, cm_type = ChatMessage.TYPE_TEXT, cm_con = content),
            ChatApi.Intention.APPEAL_GROUP_CHAT_SEND_MESSAGE
        )
    }

    fun sendAppealGroupChatImageMessage(groupChatId: Int, appealId: Int, file: File) {
        // As with single chat, the image is encoded synchronously and img_key holds its absolute
        // path.
        send(
            AppealGroupChatSendMessage(
                mg_id = groupChatId, tc_id = appealId, cm_type = ChatMessage.TYPE_IMAGE,
                cm_con = file.imageToBase64(), img_key = file.absolutePath
            ),
            ChatApi.Intention.APPEAL_GROUP_CHAT_SEND_MESSAGE
        )
    }
}

/*
 * Gathers the string constants of the chat socket protocol: the socket address, event names,
 * request intention names and callback names. Each Intention value ends with VERSION_CODE, so
 * changing that number changes all of them together. Event and CallBack names carry no version.
 * Many Event entries reuse a CallBack literal, for example SINGLE_CHAT_LIST is mychatList in both
 * objects.
 */
package com.bratelix.hzy.ui.chat

object ChatApi {
    /**
     * Interpolated into every Intention constant at compile time. With the value 2,
     * CONNECT_DISCONNECT becomes conn_leave_2.
     */
    private const val VERSION_CODE = 2

    /**
     * Address of the chat connection; the wss scheme means a TLS WebSocket.
     */
    const val WSS_URL = "wss://chat.example"

    /**
     * Every entry repeats a CallBack literal except ChatError and the four snake_case names, such
     * as single_chat_add_message, which appear nowhere else here.
     */
    object Event {
        const val SINGLE_CHAT_LIST = "mychatList"
        const val SINGLE_CHAT_HISTORY_MESSAGE = "mychatMsgList"
        const val SINGLE_CHAT_ADD_MESSAGE = "single_chat_add_message"
        const val SINGLE_CHAT_DELETE = "delChatSuccess"
        const val APPEAL_GROUP_CHAT_LIST = "myGroupChat"
        const val APPEAL_GROUP_CHAT_HISTORY_MESSAGE = "myGroupMsg"
        const val APPEAL_GROUP_CHAT_ADD_MESSAGE = "appeal_group_chat_add_message"
        const val CREATE_SINGLE_CHAT = "makeMychat"
        const val ACCEPT_SINGLE_CHAT = "newMychat"
        const val ACCEPT_APPEAL_GROUP_CHAT = "newComplaintChat"
        const val CHAT_ERROR = "ChatError"
        const val CHAT_READ_MESSAGE= "chat_read_message"
        const val CHAT_NEW_UNREAD_MESSAGE= "chat_new_unread_message"
        const val SINGLE_CHAT_REPORT = "msgReportCallback"
        const val SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE="msgComplaintType"
        const val MY_CHAT_UNREAD_MESSAGE = "myMsgUnread"
    }

    /**
     * Each intention is a fixed prefix, an underscore and VERSION_CODE, such as mychat_send_2 for
     * SINGLE_CHAT_SEND_MESSAGE.
     */
    object Intention {
        //连接并进入对应平台
        const val CONNECT_JOIN = "conn_into_$VERSION_CODE"
        const val CONNECT_DISCONNECT = "conn_leave_$VERSION_CODE"
        const val SINGLE_CHAT_LIST = "mychat_li_$VERSION_CODE"
        const val SINGLE_CHAT_SEND_MESSAGE = "mychat_send_$VERSION_CODE"
        const val SINGLE_CHAT_HISTORY_MESSAGE = "mychat_msg_$VERSION_CODE"
        const val SINGLE_CHAT_DELETE = "mychat_del_$VERSION_CODE"
        const val APPEAL_GROUP_CHAT_LIST = "complaintgroup_my_$VERSION_CODE"
        const val APPEAL_GROUP_CHAT_HISTORY_MESSAGE = "complaintgroup_msg_$VERSION_CODE"
        const val APPEAL_GROUP_CHAT_SEND_MESSAGE = "complaintmsg_send_$VERSION_CODE"
        const val CREATE_SINGLE_CHAT = "mychat_create_$VERSION_CODE"
        const val SINGLE_CHAT_REPORT = "mychat_report_$VERSION_CODE"
        const val CREATE_APPEAL_GROUP_CHAT = "complaint_create_$VERSION_CODE"
        const val SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE = "msgcomplaint_quick_$VERSION_CODE"
        const val MY_CHAT_UNREAD_MESSAGE = "complaintmsg_unread_$VERSION_CODE"
    }

    /**
     * Callback names without an Event counterpart include joinIn, please_join_connection,
     * newsComing, sendComing, sendError, errorCallback and heartbeat.
     */
    object CallBack {
        const val CONNECT_JOIN = "joinIn"
        const val JOIN_CONNECTION = "please_join_connection"
        const val APPEAL_GROUP_CHAT_LIST = "myGroupChat"
        const val APPEAL_GROUP_CHAT_ACCEPT_MESSAGE = "newsComing"
        const val APPEAL_GROUP_CHAT_SEND_MESSAGE = "sendComing"
        const val APPEAL_GROUP_CHAT_HISTORY_MESSAGE = "myGroupMsg"
        const val ACCEPT_APPEAL_GROUP_CHAT = "newComplaintChat"
        const val SINGLE_CHAT_ACCEPT_DELETE = "myChatIsDel"
        const val SEND_MESSAGE_ERROR = "sendError"
        const val CREATE_SINGLE_CHAT = "makeMychat"
        const val ACCEPT_SINGLE_CHAT = "newMychat"
        const val SINGLE_CHAT_LIST = "mychatList"
        const val SINGLE_CHAT_SEND_MESSAGE = "mychatMsg"
        const val SINGLE_CHAT_HISTORY_MESSAGE = "mychatMsgList"
        const val SINGLE_CHAT_DELETE = "delChatSuccess"
        const val ERROR_CALLBACK = "errorCallback"
        const val SINGLE_CHAT_ACCEPT_MESSAGE = "newMychatMsg"
        const val SINGLE_CHAT_REPORT = "msgReportCallback"
        const val SINGLE_CHAT_REPORT_MESSAGE_TEMPLATE = "msgComplaintType"
        const val MY_CHAT_UNREAD_MESSAGE = "myMsgUnread"
        const val HEARTBEAT="heartbeat"
    }
}

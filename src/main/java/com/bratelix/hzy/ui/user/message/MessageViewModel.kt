/*
 * Loads messages of one type a page at a time and publishes each result as a MessageUiModel on
 * uiState. A cursor holds the id of the last message received. A refresh resets it to 0 before the
 * request, and each non-empty page moves it forward.
 */
package com.bratelix.hzy.ui.user.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bratelix.hzy.base.BaseViewModel
import com.bratelix.hzy.model.bean.Message
import com.bratelix.hzy.model.http.ResultResponse
import com.bratelix.hzy.model.repository.MessageRepository

class MessageViewModel : BaseViewModel() {

    //分页
    private var delimit = 0

    private val messageRepository by lazy { MessageRepository() }

    //更新UI
    private val _uiState = MutableLiveData<MessageUiModel>()
    val uiState: LiveData<MessageUiModel>
        get() = _uiState

    private fun emitUiState(
        isRefresh: Boolean? = null,
        messageList: MutableList<Message> = arrayListOf()
    ) {
        val uiModel = MessageUiModel(isRefresh, messageList)
        _uiState.value = uiModel
    }

    override fun exceptionError() {
        // While the cursor is still 0, a failure counts as a refresh, so the activity can show its
        // empty or timeout overlay; otherwise it arrives as an empty load-more page.
        emitUiState(isRefresh = delimit == 0)
    }

    /**
     * 获取消息列表
     * @param isRefresh 是否刷新
     */
    fun getMessageList(isRefresh: Boolean, form: Int) {
        // The reset happens before launch, so the request below asks for the first page.
        if (isRefresh) delimit = 0
        launch {
            val messageList = executeResponseList(messageRepository.getMessageList(form, delimit))
            when (messageList) {
                is ResultResponse.SuccessList -> {
                    if (messageList.data.isNotEmpty()) {
                        // For example, a page ending with msm_id 37 makes the next load-more
                        // request pass 37.
                        delimit = messageList.data.last().msm_id
                    }
                    emitUiState(isRefresh, messageList.data)
                }
                is ResultResponse.Error -> {
                    // An error emits an empty list under the caller's flag, so the activity
                    // handles it like a page with no data.
                    emitUiState(isRefresh)
                }
            }
        }
    }

    data class MessageUiModel(
        val isRefresh: Boolean?,
        val messageList: MutableList<Message>
    )
}

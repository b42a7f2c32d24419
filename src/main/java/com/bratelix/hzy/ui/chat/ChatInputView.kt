/*
 * Wraps the view_chat_input layout in a FrameLayout with an image button, a text field and a send
 * button, and reports their actions to a single ChatInputListener that callers set after
 * construction. Any event that arrives before a listener is set is dropped by the ?. calls. The
 * send button reads the field through toTrim and shows a toast if the result is empty. Otherwise
 * it hands the text to inputContent and clears the field. A global-layout listener on the root
 * view keeps isShow in step with the keyboard, which gates the show and hide calls and drives
 * input().
 */
package com.bratelix.hzy.ui.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bratelix.core.ext.getInputMethodManager
import com.bratelix.core.ext.getScreenHeight
import com.bratelix.core.ext.inflate
import com.bratelix.core.ext.toTrim
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RTextView

/**
 * 聊天输入框View
 * @param context Context
 * @param attrs AttributeSet?
 * @param defStyleAttr Int
 * @constructor
 */
class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ChatInputListener {
        fun inputContent(content: String)
        fun selectImage()
        fun input()
    }


    private var mChatInputListener: ChatInputListener? = null
    /**
     * Only the global-layout listener writes this flag. showSoftKeyBoard does nothing while it is
     * true, and hideSoftKeyBoard does nothing while it is false.
     */
    private var isShow = false

    init {
        initView()
    }

    fun setChatInputListener(chatInputListener: ChatInputListener) {
        mChatInputListener = chatInputListener
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        context.inflate(R.layout.view_chat_input, this)
        findViewById<ImageView>(R.id.selectImage).setOnClickListener { mChatInputListener?.selectImage() }
        findViewById<REditText>(R.id.inputEdit).setOnClickListener { showSoftKeyBoard() }
        findViewById<RTextView>(R.id.sendMessageText).setOnClickListener {
            // An empty result returns early, so inputContent is never called with empty text and
            // the field keeps whatever it held.
            val content = findViewById<REditText>(R.id.inputEdit).toTrim()
            if (content.isEmpty()) {
                context.toast("请输入内容后再提交")
                return@setOnClickListener
            }

            mChatInputListener?.inputContent(content)
            // The field is cleared only after the listener has received the content.
            findViewById<REditText>(R.id.inputEdit).setText("")
        }
        addOnSoftKeyBoardVisibleListener()
    }

    /**
     * 加载软键盘
     */
    private fun showSoftKeyBoard() {
        if (!isShow) {
            context.getInputMethodManager()?.let { inputMethodManager ->
                findViewById<REditText>(R.id.inputEdit)?.let { eText ->
                    eText.post {
                        // Focus and showSoftInput are posted to the field's message queue, so they
                        // run after the current click has been handled.
                        eText.requestFocus()
                        inputMethodManager.showSoftInput(eText, 0)
                    }
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyBoard() {
        if (isShow) {
            context.getInputMethodManager()?.let { inputMethodManager ->
                findViewById<REditText>(R.id.inputEdit)?.let { eText ->
                    inputMethodManager.hideSoftInputFromWindow(eText.windowToken, 0)
                }
            }
        }
    }

    /**
     * 监听软键盘是否开启
     */
    private fun addOnSoftKeyBoardVisibleListener() {
        // In init this view has no parent yet, so rootView is the view itself at this point.
        val rootView = rootView
        rootView.viewTreeObserver?.addOnGlobalLayoutListener {
            val rect = Rect()
            // 获取当前页面窗口的显示范围
            getWindowVisibleDisplayFrame(rect)
            // For example, with a screen height of 2000 px, a visible frame of 1200 px is below
            // 1600 (80%), so the keyboard counts as open.
            val visibleHeight = rect.bottom - rect.top
            val screenHeight = context.getScreenHeight()
            // 可见高度不足屏幕高度的80%时视为软键盘已弹出
            val isSoftKeyBoardVisible = visibleHeight < screenHeight * 0.8
            if (isSoftKeyBoardVisible) {
                if (!isShow) {
                    // input() fires only on the change from hidden to shown, not on every layout
                    // pass while the keyboard stays open.
                    mChatInputListener?.input()
                }
            }
            // This resets to false when the frame grows back, so the next opening fires input()
            // again.
            isShow = isSoftKeyBoardVisible
        }
    }
}

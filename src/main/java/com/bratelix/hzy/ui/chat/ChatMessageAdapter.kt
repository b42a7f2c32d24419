/*
 * Renders a list of ChatMessage items as one of four row kinds: sent text, sent image, received
 * text or received image. A message counts as sent when its sendUserId equals
 * MMKVHelper.getUserId(), and its type field then picks text or image. The type delegate maps each
 * kind to its own layout, and convert fills in the avatar, an optional nickname and the content
 * for that kind. Image rows load content at a square size of imageWidth, so the caller sets
 * imageWidth before those rows bind. Taps on the image views and long presses on the text bubbles
 * are registered here and reach the adapter's child click and long-click listeners.
 */
package com.bratelix.hzy.ui.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.load

class ChatMessageAdapter : BaseDelegateMultiAdapter<ChatMessage, BaseViewHolder>() {

    companion object {
        const val SEND_TEXT_MESSAGE = 0
        const val SEND_IMAGE_MESSAGE = 1
        const val RECEIVE_TEXT_MESSAGE = 2
        const val RECEIVE_IMAGE_MESSAGE = 3
    }

    /**
     * Used as both the width and the height of each image request. It starts at 0 until the caller
     * assigns a value.
     */
    var imageWidth = 0

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ChatMessage>() {
            override fun getItemType(data: List<ChatMessage>, position: Int): Int {
                val chat = data[position]
                // The current user's id is read each time a row type is resolved, so it is not
                // cached in the adapter.
                val isSend = chat.sendUserId == MMKVHelper.getUserId()
                return if (isSend && chat.type == ChatMessage.TYPE_TEXT) {
                    SEND_TEXT_MESSAGE
                } else if (isSend && chat.type == ChatMessage.TYPE_IMAGE) {
                    SEND_IMAGE_MESSAGE
                } else if (!isSend && chat.type == ChatMessage.TYPE_TEXT) {
                    RECEIVE_TEXT_MESSAGE
                } else if (!isSend && chat.type == ChatMessage.TYPE_IMAGE) {
                    RECEIVE_IMAGE_MESSAGE
                } else {
                    // A type other than TYPE_TEXT or TYPE_IMAGE falls back to the sent-text
                    // layout, even for a message from another user. For example, type 3 from
                    // another sender shows its content as a sent text bubble.
                    SEND_TEXT_MESSAGE
                }

            }
        })
        //绑定 layout 类型
        getMultiTypeDelegate()?.let { delegate ->
            delegate.addItemType(SEND_TEXT_MESSAGE, R.layout.item_chat_send_text_message)
            delegate.addItemType(SEND_IMAGE_MESSAGE, R.layout.item_chat_send_image_message)
            delegate.addItemType(RECEIVE_TEXT_MESSAGE, R.layout.item_chat_receive_text_message)
            delegate.addItemType(RECEIVE_IMAGE_MESSAGE, R.layout.item_chat_receive_image_message)
        }
        // These ids must match views in the item layouts. Only the image views get click
        // callbacks, and only the text views get long-click callbacks.
        addChildClickViewIds(R.id.sendMessageContentImage, R.id.receiveMessageContentImage)
        addChildLongClickViewIds(R.id.sendMessageContentText, R.id.receiveMessageContentText)
    }

    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        // The branch is picked by the view type the delegate returned, so each branch reads ids
        // that exist only in its own layout.
        when (holder.itemViewType) {
            SEND_TEXT_MESSAGE -> {
                holder.getView<ImageView>(R.id.sendAvatarImage)
                    .circleCrop(context, item.avatar)
                // Both branches set visibility because holders are reused. A row without a
                // nickname must hide a nickname left over from an earlier bind.
                val nicknameText = holder.getView<TextView>(R.id.nicknameText)
                if (item.nickname.isNotEmpty()) {
                    nicknameText.visibility = View.VISIBLE
                    nicknameText.text = item.nickname
                } else {
                    nicknameText.visibility = View.GONE
                }
                holder.setText(R.id.sendMessageContentText, item.content)
            }

            RECEIVE_TEXT_MESSAGE -> {
                holder.getView<ImageView>(R.id.receiveAvatarImage)
                    .circleCrop(context, item.avatar)
                val nicknameText = holder.getView<TextView>(R.id.nicknameText)
                if (item.nickname.isNotEmpty()) {
                    nicknameText.visibility = View.VISIBLE
                    nicknameText.text = item.nickname
                } else {
                    nicknameText.visibility = View.GONE
                }
                holder.setText(R.id.receiveMessageContentText, item.content)
            }

            SEND_IMAGE_MESSAGE -> {
                val sendAvatarImage = holder.getView<ImageView>(R.id.sendAvatarImage)
                val sendMessageImage = holder.getView<ImageView>(R.id.sendMessageContentImage)
                sendAvatarImage.circleCrop(context, item.avatar)
                val nicknameText = holder.getView<TextView>(R.id.nicknameText)
                if (item.nickname.isNotEmpty()) {
                    nicknameText.visibility = View.VISIBLE
                    nicknameText.text = item.nickname
                } else {
                    nicknameText.visibility = View.GONE
                }
                // For image messages, content holds the image source passed to load, not text.
                sendMessageImage.load(
                    context, item.content,
                    RequestOptions().override(imageWidth, imageWidth)
                )
                // The progress overlay shows only while imageSendLoading is true. To hide it, the
                // item's flag must change and the row must be rebound.
                holder.setGone(R.id.imageSendProgressLayout, !item.imageSendLoading)
            }

            RECEIVE_IMAGE_MESSAGE -> {
                val receiveAvatarImage = holder.getView<ImageView>(R.id.receiveAvatarImage)
                val receiveMessageImage = holder.getView<ImageView>(R.id.receiveMessageContentImage)
                receiveAvatarImage.circleCrop(context, item.avatar)
                val nicknameText = holder.getView<TextView>(R.id.nicknameText)
                if (item.nickname.isNotEmpty()) {
                    nicknameText.visibility = View.VISIBLE
                    nicknameText.text = item.nickname
                } else {
                    nicknameText.visibility = View.GONE
                }
                // Received images have no progress overlay, so only the avatar, nickname and image
                // are bound.
                receiveMessageImage.load(
                    context, item.content,
                    RequestOptions().override(imageWidth, imageWidth)
                )
            }

        }
    }
}

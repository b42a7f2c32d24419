/*
 * Shows a contact screen whose toolbar back button closes it and whose online customer service row
 * calls ChatHelper.createCustomerServiceChat. Separately, initData observes the "makeMychat"
 * LiveEventBus channel and opens SingleChatActivity for each SingleChat delivered there.
 */
package com.bratelix.hzy.ui.user.setting

import com.bratelix.hzy.ext.startAct
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.chat.SingleChat
import com.bratelix.hzy.ui.chat.SingleChatActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class BusinessActivity:BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_business

    override fun initView() {
        super.initView()
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.toolbarTitle).apply {
            text ="联系我们"
        }
        findViewById<LinearLayout>(R.id.onlineCustomerServiceLayout).setOnClickListener {
         ChatHelper.createCustomerServiceChat()
        }
    }
    override fun initData() {
       super.initData()
       // The observer is bound to this activity's lifecycle, so it stops receiving when the
       // activity is destroyed; null payloads are skipped.
       LiveEventBus.get("makeMychat", SingleChat::class.java).observe(this){
       it?.let{
       // Extras are keyed by string literals, so the receiving screen must read the same key
       // spellings.
       startAct<SingleChatActivity>("single_chat_id" to it.mc_id, "receiver_user_id" to it.du_id, "single_chat_key" to it.mc_key,"receiver_nickname" to it.u_nickname,"receiver_avatar" to it.u_img)
       }
       }
    }

}

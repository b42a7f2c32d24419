/*
 * Screen for reporting a single chat. It asks ChatHelper for report reason templates and shows
 * them as a single-choice list. It then submits the chosen template's mct_id together with the
 * chat id. Both replies arrive on LiveEventBus: the template list on "msgComplaintType", and a
 * boolean result on "msgReportCallback". A true result shows a thank-you tip and closes the
 * screen. The selection is tracked twice: the activity keeps the template id and the adapter keeps
 * the row position, so both must be updated together.
 */
package com.bratelix.hzy.ui.chat

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_report_chat.*

class ReportChatActivity : BaseActivity() {
    companion object {
        const val SINGLE_CHAT_ID = "single_chat_id"
    }

    // The key string matches SINGLE_CHAT_ID. A null intent or a missing extra yields 0.
    private val singleChatId by lazy { intent?.getIntExtra("single_chat_id", 0) ?: 0 }
    // -1 means no reason chosen yet, and reportChat refuses to submit while it stays -1.
    private var selectReportMessageId = -1

    private val reportChatAdapter by lazy { ReportChatAdapter() }

    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener { finish() }
        toolbarTitle.text = "举报聊天"
        reportReasonRecyclerView.layoutManager = LinearLayoutManager(this)
        reportChatAdapter.run {
            setOnItemClickListener { adapter, _, position ->
                if (selectId == position) return@setOnItemClickListener
                val item = adapter.getItem(position) as? SingleChatReportMessageTemplate
                item?.run {
                    selectReportMessageId = item.mct_id
                    selectId = position
                    // A full refresh is needed because two rows change icon: the old selection
                    // unchecks and the new one checks.
                    notifyDataSetChanged()
                }
            }
        }
        reportReasonRecyclerView.adapter = reportChatAdapter
        submitText.setOnClickListener { reportChat() }
    }

    override fun initData() {
        super.initData()
        getSingleChatReportMessageTemplate()
        //获取举报消息模板
        LiveEventBus.get("msgComplaintType", ReportMessageTemplateList::class.java)
            .observe(this, Observer {
                // A null payload leaves the current list unchanged.
                it?.run {
                    reportChatAdapter.setList(it.list)
                }
            })
        //监听举报回调
        LiveEventBus.get("msgReportCallback", Boolean::class.java).observe(this, Observer {
            it?.run {
                // A false result is ignored, so the screen stays open for another try.
                if (it) {
                    showTip("举报成功,感谢您的反馈!")
                    finish()
                }
            }
        })
    }

    /**
     * 获取单聊举报消息模板
     */
    private fun getSingleChatReportMessageTemplate() {
        ChatHelper.getSingleChatReportMessageTemplate()
    }

    /**
     * 举报聊天
     */
    private fun reportChat() {
        if (selectReportMessageId == -1) {
            showTip("请选择需要举报的原因")
            return
        }
        ChatHelper.reportSingleChatMessage(singleChatId, selectReportMessageId)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_report_chat
    }
}

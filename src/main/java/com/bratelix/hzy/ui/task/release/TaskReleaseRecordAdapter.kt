/*
 * Binds each TaskReleaseRecord into one row of a paged list, with LoadMoreModule for appending
 * further pages. Every row uses the avatar read once at construction, then fills in the task
 * fields, derived counts, a status tag, top and recommend expiry texts, a failure reason and a
 * countdown to expiry. Times are Unix seconds and are compared against the current clock on each
 * bind. Taps on the registered child views reach whoever sets the adapter's child-click listener.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.ext.formatDate
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.conversionUnit
import com.bratelix.hzy.model.bean.TaskReleaseRecord
import java.text.SimpleDateFormat
import java.util.Locale

class TaskReleaseRecordAdapter :
    BaseQuickAdapter<TaskReleaseRecord, BaseViewHolder>(R.layout.item_task_release_record),
    LoadMoreModule {

    /**
     * Read only in init, so a later change to the stored user is not reflected in this adapter; it
     * falls back to empty when no user info is stored.
     */
    var avatar = ""

    init {
        avatar = MMKVHelper.getUserInfo()?.avatar() ?: ""
        // Only these ids raise child-click events, so a new action view in the row layout must be
        // added here to be clickable.
        addChildClickViewIds(
            R.id.awaitAuditLayout, R.id.auditLayout, 2131296959,
            R.id.topLayout, R.id.recommendLayout
        )
    }

    override fun convert(holder: BaseViewHolder, item: TaskReleaseRecord) {
        with(holder) {
            getView<ImageView>(R.id.logo).circleCrop(context, avatar)
            setText(R.id.taskName, item.tl_title)
            setText(R.id.taskID, "编号：${item.tl_id}")
            setText(R.id.unitPrice, "单价：${item.tl_univalence.conversionUnit()}")
            setText(R.id.taskNumberText, "数量：${item.tl_people}")
            val isDownState =
                item.tl_status == 0 || item.tl_status == 4 || item.tl_status == 6
            //待审核、未通过、作废的状态，不显示任务状态和更多操作栏目
            setGone(R.id.taskStatusInfoLayout, isDownState)
            setGone(R.id.moreOperateLayout, isDownState)
            // A stopped task always shows the tag, labelled by tl_status, and any status other
            // than 0, 4 or 6 gets the same label as 5. When the task is not stopped, the tag shows
            // only if tl_renovate is 1.
            if (item.tl_stop == 1) {
                setGone(R.id.tagText, false)
                setText(
                    R.id.tagText,
                    when (item.tl_status) {
                        0 -> "待审核"
                        4 -> "未通过"
                        5 -> "已暂停"
                        6 -> "已作废"
                        else -> "已暂停"
                    }
                )
            } else {
                setGone(R.id.tagText, item.tl_renovate == 1)
                if (item.tl_renovate == 1) {//刷新
                    setGone(R.id.tagText, false)
                    setText(R.id.tagText, "自动刷新")
                } else {
                    setGone(R.id.tagText, true)
                }
            }
            // In progress is undertaken minus praised plus delayed: undertake 10, praise 4 and
            // delay 2 gives 8.
            setText(
                R.id.underWayNumberText,
                "${item.tl_undertake - item.tl_praise + item.tl_delay_num}"
            )
            // Remaining is people minus undertaken minus delayed: 20 people, 10 undertaken and 2
            // delayed leaves 8.
            setText(
                R.id.residueNumberText,
                "${item.tl_people - item.tl_undertake - item.tl_delay_num}"
            )
            setText(R.id.finishNumberText, "${item.tl_praise}")
            setText(R.id.auditNumberText, "${item.tl_audit}")
            setText(R.id.lockNumberText, "${item.tl_delay_num}")
            // Converted to seconds so it matches top_time, tr_time and tl_expire.
            val currentTimeMillis = System.currentTimeMillis() / 1000
            //置顶和推荐都未开启或已过期时隐藏
            setGone(
                R.id.topOrCommendTimeLayout,
                !(item.tr_time > currentTimeMillis || item.top_time > currentTimeMillis)
            )
            // Top and recommend are checked separately, and each shows its own expiry only while
            // that time is still in the future.
            if (item.top_time > currentTimeMillis) {
                setText(
                    R.id.topTimeText,
                    "置顶：${
                        formatDate(
                            item.top_time,
                            SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE)
                        )
                    }"
                )
            } else {
                setText(R.id.topTimeText, "置顶：未开启")
            }
            if (item.tr_time > currentTimeMillis) {
                setText(
                    R.id.recommendTimeText,
                    "推荐：${
                        formatDate(
                            item.tr_time,
                            SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE)
                        )
                    }"
                )
            } else {
                setText(R.id.recommendTimeText, "推荐：未开启")
            }
            // 显示失败原因
            val isFailure = item.tl_status == 4
            // Only status 4 shows a reason, taken from tl_verify_info.
            setGone(R.id.failReasonText, !isFailure)
            if (isFailure) {
                setText(R.id.failReasonText, "失败原因：${item.tl_verify_info}")
            }
            // Visible only when tl_status is 1 and tl_shelf is 0, yet the text below is set for
            // every row.
            setGone(R.id.downTimeText, !(item.tl_status == 1 && item.tl_shelf == 0))
            // Integer division truncates to whole hours: 5400 seconds left gives 1, while 3000
            // seconds left gives 0 and selects the expired text.
            val time = (item.tl_expire - System.currentTimeMillis() / 1000) / 3600
            if (time <= 0) {
                setText(R.id.downTimeText, "下架状态: " + "任务已做废,佣金一小时内退回")
            } else {
                setText(R.id.downTimeText, "下架状态: ${time}小时后任务作废,佣金退回")
            }
        }
    }
}

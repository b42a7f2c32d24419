/*
 * Renders the task's step rows for releasing, doing and auditing a task, picking one of thirteen
 * layouts for each row from its viewType. The delegate set up in init maps each viewType number to
 * a layout. convert then fills that layout from the item fields stepdesc, content, task and keys,
 * whose meaning changes with the type. Rows of types 3 to 9 show or hide their more-operation area
 * according to isMoreOperate, read at bind time. Step numbers come from orders through getStep.
 */
package com.bratelix.hzy.ui.task.release

import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.core.util.RegularUtil
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.TaskStepInfo

class TaskStepAdapter : BaseDelegateMultiAdapter<TaskStepInfo, BaseViewHolder>() {

    //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
    var isMoreOperate = true

    init {
        //设置多样式布局
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<TaskStepInfo>() {
            // The value returned here arrives in convert as holder.itemViewType; convert fills
            // only types 1 to 13, and any other value matches no branch.
            override fun getItemType(data: List<TaskStepInfo>, position: Int): Int {
                //返回值 用以判断  是重用 ViewHolder 还是重新创建 ViewHolder
                return data[position].viewType
            }
        })
        /**
         * 绑定 layout
         */
        getMultiTypeDelegate()?.apply {
            // Types 1 and 2 are the simple single-layer rows, 3 to 9 are release-side steps, 10
            // and 11 are where the taker submits, and 12 and 13 are audit rows that put the
            // releaser's content next to the taker's task.
            addItemType(1, R.layout.item_task_step_simple_link)
            addItemType(2, R.layout.item_task_step_simple_diagram)
            addItemType(3, R.layout.item_task_step_link)
            addItemType(4, R.layout.item_task_step_diagram)
            addItemType(5, R.layout.item_task_step_collect_info)
            addItemType(6, R.layout.item_task_step_copy_data)
            addItemType(7, R.layout.item_task_step_image_text_explain)
            addItemType(8, R.layout.item_task_step_qr_code)
            addItemType(9, R.layout.item_task_step_command)
            addItemType(10, R.layout.item_task_step_submit_diagram)
            addItemType(11, R.layout.item_task_step_submit_collect_info)
            addItemType(12, R.layout.item_task_step_audit_diagram)
            addItemType(13, R.layout.item_task_step_audit_collect_info)
        }
    }

    /**
     * orders is zero-based, so orders 0 is shown as step "01 " and orders 11 as "12 ".
     */
    override fun convert(holder: BaseViewHolder, item: TaskStepInfo) {
        //操作序号，从1开始
        val indexOfList = item.orders + 1
        //根据item类型，展示相应布局
        when (holder.itemViewType) {
            //简单任务链接口令_图片 单层 item
            1 -> {
                // Here content is set as plain text (a link or command), whereas type 2 passes
                // content to load as an image source.
                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.setText(R.id.linkOrCommandText, item.content)
            }
            //简单任务图片_图片 单层 item
            2 -> {
                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.getView<ImageView>(R.id.simpleDiagramImage)
                    .load(context, item.content)
            }
            //任务链接口令_图片
            3 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                // With isMoreOperate false (the take/do-task side) the more-operation layout is
                // gone; types 3 and 9 set only the number and description and leave content
                // unused.
                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
            }
            //任务图片_图片
            4 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.getView<ImageView>(R.id.referDiagramImage)
                    .load(context, item.content)
            }
            //收集信息类型
            5 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                // Type 5 shows content, not stepdesc, as the description, as type 11 does.
                holder.setText(R.id.stepDescText, item.content)
            }
            //复制数据类型
            6 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.setText(R.id.copyDataText, item.content)
            }
            //图文说明类型
            7 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                // Types 7 and 8 both load content as an image and differ only in the target
                // ImageView.
                holder.getView<ImageView>(R.id.imageTextExplainImage).load(context, item.content)
            }
            //二维码类型
            8 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.getView<ImageView>(R.id.qrCodeImage).load(context, item.content)
            }
            //任务口令类型
            9 -> {
                //判断是发单更多操作，还是接/做任务更多操作；默认是发单更多操作
                holder.setGone(R.id.taskStepMoreOperateLayout, !isMoreOperate)

                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
            }
            /**
             * 以下是 接任务 布局
             */
            //提交验证图
            10 -> {
                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.stepdesc)
                holder.getView<ImageView>(R.id.referDiagramImage)
                    .load(context, item.content)

                val submitDiagramImage = holder.getView<ImageView>(R.id.submitDiagramImage)
                // Only an http URL in item.task counts as an already submitted image. A URL hides
                // addDiagramLayout and loads the image into submitDiagramImage, while an empty or
                // non-URL value shows addDiagramLayout and loads nothing.
                if (RegularUtil.isHttpUrl(item.task)) {
                    //加载已经提交的验证图
                    holder.setGone(R.id.addDiagramLayout, true)//隐藏加号图标
                    submitDiagramImage.load(context, item.task)
                } else {
                    holder.setGone(R.id.addDiagramLayout, false)//显示加号图标
                }
            }
            //提交收集信息
            11 -> {
                holder.setText(R.id.stepNumberText, getStep(indexOfList))
                holder.setText(R.id.stepDescText, item.content)
                holder.setText(R.id.submitCollectInfoText, item.task)
            }
            //审核验证图
            12 -> {
                holder.setText(R.id.diagramTitleText, item.keys)
                // A stepdesc equal to the literal "验证图" is shown as an empty string; any other
                // value is shown as it is.
                holder.setText(R.id.diagramDescText, if (item.stepdesc == "验证图") "" else item.stepdesc)
                val releaseDiagramImage = holder.getView<ImageView>(R.id.releaseDiagramImage)
                val acceptDiagramImage = holder.getView<ImageView>(R.id.acceptDiagramImage)
                // The release image comes from content and the accept image from task, matching
                // the releaser/taker split of type 13 below.
                releaseDiagramImage.load(context, item.content)
                acceptDiagramImage.load(context, item.task)
            }
            //审核收集信息
            13 -> {
                holder.setText(R.id.collectInfoTitleText, item.keys)
                // The prefixes label the releaser's requirement (content) and the taker's entry
                // (task).
                holder.setText(R.id.releaseContentText, "发单人要求：${item.content}")
                holder.setText(R.id.acceptContentText, "接单人要求：${item.task}")
            }
        }
    }

    /**
     * Pads single-digit numbers with a leading zero and appends a space: 3 becomes "03 ", 12
     * becomes "12 ", and 100 becomes "100 ".
     */
    private fun getStep(step: Int): String {
        return buildString {
            if (step < 10) {
                append('0')
            }
            append(step)
            append(' ')
        }
    }

}

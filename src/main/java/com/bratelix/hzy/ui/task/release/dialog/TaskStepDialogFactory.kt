/*
 * Maps a step type key to a new instance of the dialog that builds that kind of step. For the
 * copy-data and diagram dialogs, the key equals the types value they commit.
 */
package com.bratelix.hzy.ui.task.release.dialog

/**
 * @description 添加任务步骤 -- 类型选择工厂
 */
object TaskStepDialogFactory {

    /**
     * @param stepType 步骤类型
     */
    fun createDialog(stepType : String) : BaseTaskStepDialog?{
        // Keys must match exactly, including case.
        return when(stepType){
            "explan" ->{
                TaskStepImageTextExplainDialog.newInstance()//图文说明
            }
            "data" ->{
                TaskStepCopyDataDialog.newInstance()//复制数据
            }
            "address" -> {
                TaskStepLinkDialog.newInstance()//链接
            }
            "info" ->{
                TaskStepCollectInfoDialog.newInstance()//收集资料
            }
            "code" -> {
                TaskStepQrCodeDialog.newInstance()//二维码
            }
            "command" ->{
                TaskStepCommandDialog.newInstance()//指令
            }
            "diagram" ->{
                TaskStepDiagramDialog.newInstance()//验证图示
            }

            else -> {
                // An unknown key yields null, so callers must handle having no dialog.
                null
            }
        }
    }
}

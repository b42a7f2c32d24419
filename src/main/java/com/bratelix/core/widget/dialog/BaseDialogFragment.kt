package com.bratelix.core.widget.dialog

/**
 * 对话框基类的别名
 */
typealias BaseDialogFragment = FBaseDialog

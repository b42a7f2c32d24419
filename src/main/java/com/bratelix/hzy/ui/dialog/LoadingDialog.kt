/*
 * Shows a loading message beside a frame animation in a transparent dialog. newInstance stores the
 * message in a field before any view exists. onViewCreated copies it into the label, attaches the
 * animation drawable and starts it, and onDestroyView stops it.
 */
package com.bratelix.hzy.ui.dialog

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratelix.core.ext.getCompatDrawable
import com.bratelix.core.widget.dialog.FBaseDialog
import com.bratelix.hzy.R

/**
 * 加载提示框
 */
class LoadingDialog : FBaseDialog() {

    private var animationDrawable: AnimationDrawable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.loadingMessageText).text = mMessage
        // The safe cast yields null if the resource is not an AnimationDrawable, which leaves the
        // image unset and turns start and stop into no-ops.
        animationDrawable = activity?.getCompatDrawable(R.drawable.anim_loading) as? AnimationDrawable
        animationDrawable?.let {
            requireView().findViewById<ImageView>(R.id.loadingProgressImageView)
                .setImageDrawable(it)
        }
        startAnimation()
    }

    private fun startAnimation() {
        animationDrawable?.let {
            // The isRunning checks here and in stopAnimation make repeated start or stop calls
            // harmless.
            if (!it.isRunning) it.start()
        }
    }

    private fun stopAnimation() {
        animationDrawable?.let {
            if (it.isRunning) it.stop()
        }
    }

    override fun onDestroyView() {
        stopAnimation()
        super.onDestroyView()
    }

    companion object {

        /**
         * 创建实例
         * @param message 加载提示信息
         */
        fun newInstance(message: String = "加载中..."): LoadingDialog {
            return LoadingDialog().apply {
                mMessage = message
                options.apply {
                    transparent = true
                    layoutRes = R.layout.dialog_progress_loading
                }
            }
        }
    }

    /**
     * Defaults to empty, so a dialog built without newInstance shows a blank label.
     */
    private var mMessage: String = ""
}

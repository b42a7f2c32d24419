/*
 * Shows the user's renown totals and the renown rules, and lets the user do a daily sign-in for
 * renown. initView fills the totals from the cached user info and the rule values from the cached
 * system config. It sends taps on the sign layout to the view model and starts a looping pulse
 * animation on that layout. startObserve watches the view model's uiState: when a sign result
 * arrives, it shows a dialog with the renown gained and re-reads the cached user info, which the
 * view model has already updated before it emits.
 */
package com.bratelix.hzy.ui.user

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.bratelix.core.ext.fromHtml
import com.bratelix.core.widget.dialog.FDialog
import com.bratelix.core.widget.dialog.FDialogInterface
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.ruffian.library.widget.RFrameLayout
import com.ruffian.library.widget.RTextView

/**
 * @Description: 我的声望
 */
class MyRenownActivity : BaseVMActivity<MyRenownViewModel>() {

    override fun setLayoutId() = R.layout.activity_my_renown

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "我的声望"
        setUserInfo()
        // If no system config is cached, this whole block is skipped and every rule text keeps
        // whatever the layout defines.
        MMKVHelper.getSystemConfig().takeIf { null != it }?.apply {
            findViewById<TextView>(R.id.renownV1Text).text = this.renown_v1.toString()
            findViewById<TextView>(R.id.renownV14Text).text = this.renown_v14.toString()
            findViewById<TextView>(R.id.renownV2Text).text = this.renown_v2.toString()
            findViewById<TextView>(R.id.renownV3Text).text = this.renown_v3.toString()
            findViewById<TextView>(R.id.renownV4Text).text = this.renown_v4.toString()
            findViewById<TextView>(R.id.renownV5Text).text = this.renown_v5.toString()
            // The range labels use v1 to v5 as "below" limits and v6 and v7 as "above" limits. v6
            // and v7 are never shown as plain values.
            findViewById<TextView>(R.id.renownRV1Text).text = "低于${this.renown_v1}"
            findViewById<TextView>(R.id.renownRV14Text).text = "低于${this.renown_v14}"
            findViewById<TextView>(R.id.renownRV2Text).text = "低于${this.renown_v2}"
            findViewById<TextView>(R.id.renownRV3Text).text = "低于${this.renown_v3}"
            findViewById<TextView>(R.id.renownRV4Text).text = "低于${this.renown_v4}"
            findViewById<TextView>(R.id.renownRV5Text).text = "低于${this.renown_v5}"
            findViewById<TextView>(R.id.renownRV6Text).text = "高于${this.renown_v6}"
            findViewById<TextView>(R.id.renownRV7Text).text = "高于${this.renown_v7}"
            findViewById<TextView>(R.id.renownRD1Text).text = "${this.renown_sign}"
            findViewById<TextView>(R.id.renownRD2Text).text = "${this.renown_finish_task}"
            findViewById<TextView>(R.id.renownRD3Text).text = "${this.renown_friend}"
            // fromHtml renders the font tag, so the deducted amount appears in red. The minus sign
            // is part of the string, so a value of 5 reads as -5.
            findViewById<TextView>(R.id.renownReduce1Text).fromHtml("报名任务成功,但在规定时间内未提交任务,声望值<font color='#FF5454'>-${this.renown_notsub_task}</font>(放弃不减声望)")
            findViewById<TextView>(R.id.renownReduce2Text)
                .fromHtml("在做任务过程中,乱传图,传错图,审核不通过,任务申诉平台客服介入，错的一方声望 <font color='#FF5454'>-${this.renown_mission_failure}</font>")
        }
        // A tap only starts the request. The result comes back later through uiState in
        // startObserve, not through this listener.
        findViewById<RFrameLayout>(R.id.renownSignLayout).setOnClickListener { renownSign() }
        addScaleAnim(findViewById<RFrameLayout>(R.id.renownSignLayout))
    }

    private fun addScaleAnim(view: View) {
        // The keyframes go 1.0 to 1.2 and back to 1.0 over 1000 ms. Each cycle ends at normal
        // size, so the endless repeat loops without a visible jump.
        val animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
        animator.run {
            duration = 1000
            // Setting both axes to the same value scales the view evenly about its pivot, which is
            // its centre by default.
            addUpdateListener { animator ->
                val currentValue = animator.animatedValue as Float
                view.scaleX = currentValue
                view.scaleY = currentValue
            }
            // Repeats until the view leaves the window, which happens when the screen is destroyed.
            repeatCount = ValueAnimator.INFINITE
            // cancel() in the detach callback refers to this animator, because it is the receiver
            // of the run block.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    cancel()
                }
            })
            start()
        }
    }

    /**
     * This is called at setup and again after each sign result, so the three totals pick up the
     * cache changes the view model makes. If no user is cached, the views are left as they are.
     */
    private fun setUserInfo() {
        MMKVHelper.getUserInfo().takeIf { it != null }?.apply {
                findViewById<RTextView>(R.id.renownText).text = this.task_renown.toString()
                findViewById<TextView>(R.id.alreadyAddRenownText).text = this.task_renown_add.toString()
                findViewById<TextView>(R.id.alreadyReduceRenownText).text = this.task_renown_reduce.toString()
            }

    }

    override fun startObserve() {
        super.startObserve()
        // Only a model whose renownSign is non-null opens the dialog and refreshes the totals. A
        // model without a sign result changes nothing here.
        mViewModel.uiState.observe(this, Observer { uiModel ->
            uiModel?.renownSign?.let {
                showRenownSignDialog(it.renown)
                setUserInfo()
            }
        })
    }

    private fun renownSign() {
        mViewModel.renownSign()
    }

    /**
     * This reuses the shared notice layout. The builder callback swaps in the renown image, hides
     * the title, the cancel button and the divider, and puts the gained renown in the content
     * text.
     */
    private fun showRenownSignDialog(renown: Int) {
        val dialog = FDialog.newInstance()
        dialog.options.apply {
            transparent = true
            layoutRes = R.layout.dialog_common_notice
        }
        dialog.setOnBuilderViewListener(object : FDialogInterface.OnBuilderViewListener {
                override fun onBuilderView(fdi: FDialogInterface, view: View, layoutRes: Int) {
                    dialog.requireView().findViewById<ImageView>(R.id.noticeImage)
                        .setImageResource(R.mipmap.ic_renown)
                    dialog.requireView().findViewById<TextView>(R.id.titleText).visibility =
                        View.GONE
                    dialog.requireView().findViewById<TextView>(R.id.contentText).text =
                        "恭喜您,签到成功!声望值+$renown"
                    dialog.requireView().findViewById<TextView>(R.id.cancelText).visibility =
                        View.GONE
                    dialog.requireView().findViewById<View>(R.id.line).visibility = View.GONE
                    // Dismissing goes through the FDialogInterface passed to the callback, so the
                    // confirm button is the dialog's only remaining action.
                    dialog.requireView().findViewById<TextView>(R.id.confirmText)
                        .setOnClickListener { fdi.dismiss() }
                }
            })
        dialog.show(supportFragmentManager, "showRenownSign")
    }
}

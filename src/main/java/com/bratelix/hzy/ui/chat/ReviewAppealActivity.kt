/*
 * Screen for reviewing an appeal. The user picks which side wins and a handling level, then
 * submits both with the appeal id through the view model. Two layouts work as a two-way toggle
 * driven by status, and a radio group sets level. Both values default to 1, meaning the appellant
 * wins with the severe level. When the view model's uiState reports reviewAppealSuccess as true, a
 * tip is shown and the screen closes.
 */
package com.bratelix.hzy.ui.chat

import android.view.View
import androidx.lifecycle.Observer
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseVMActivity
import kotlinx.android.synthetic.main.activity_review_appeal.*

/**
 * @Description 申诉复审
 */
class ReviewAppealActivity : BaseVMActivity<ReviewAppealViewModel>() {
    companion object {
        const val APPEAL_ID = "appeal_id"
    }

    private val appealId by lazy {
        // A null intent or a missing extra yields appeal id 0.
        intent?.getIntExtra(APPEAL_ID, 0) ?: 0
    }
    private var level = 1 //复审等级:1严重，2普通
    private var status = 1 //1胜诉 2申诉人败诉

    override fun setLayoutId(): Int {
        return R.layout.activity_review_appeal
    }

    override fun initView() {
        super.initView()
        appealUserLayout.setOnClickListener(onClickListener)
        beAppealUserLayout.setOnClickListener(onClickListener)
        commitReviewResultText.setOnClickListener(onClickListener)
        // Any other checked id leaves level at its previous value.
        disposeLevelRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.severityLevelRadio -> level = 1
                R.id.commonLevelRadio -> level = 2
            }
        }
        // Applies the default status so the appellant layout starts out selected.
        changeAppealWinUser()
    }

    override fun initData() {
        super.initData()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            // A null or false value leaves the screen open.
            it?.reviewAppealSuccess?.let { reviewAppealSuccess ->
                if (reviewAppealSuccess) {
                    showTip("审核成功")
                    finish()
                }
            }
        })
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            //提交复审结果
            R.id.commitReviewResultText -> reviewAppeal()
            //申诉人胜诉
            R.id.appealUserLayout -> {
                // Tapping the side that is already chosen does nothing, so the selection is not
                // redrawn.
                if (status != 1) {
                    status = 1
                    changeAppealWinUser()
                }
            }
            //申诉人败诉
            R.id.beAppealUserLayout -> {
                if (status != 2) {
                    status = 2
                    changeAppealWinUser()
                }
            }
        }
    }

    /**复审申诉
     *
     */
    private fun reviewAppeal() {
        // Arguments go in the order appeal id, winner status, then level.
        mViewModel.reviewAppeal(appealId, status, level)
    }

    /**申诉人
     *
     */
    private fun changeAppealWinUser() {
        // Both choices stay visible; the one matching status is shown selected.
        appealUserLayout.isSelected = status == 1
        beAppealUserLayout.isSelected = status == 2
    }


}

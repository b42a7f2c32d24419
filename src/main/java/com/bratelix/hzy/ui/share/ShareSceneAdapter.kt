/*
 * Binds each ShareScene to a share dialog item, setting its label and icon. For items with isScale
 * set, it starts an endless pulse animator and keeps it in the image view's tag, so a later rebind
 * of the same view can cancel it.
 */
package com.bratelix.hzy.ui.share

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratelix.hzy.R

/**
 * <pre>
 *    desc   : 分享弹窗
 * </pre>
 */
class ShareSceneAdapter(data: MutableList<ShareScene>) : BaseQuickAdapter<ShareScene, BaseViewHolder>(
    R.layout.item_dialog_share_scene, data) {
    override fun convert(helper: BaseViewHolder, item: ShareScene) {
        helper.setText(R.id.shareSceneNameText, item.name)
        val shareSceneImage = helper.getView<ImageView>(R.id.shareSceneImage)
        shareSceneImage.setImageResource(item.resId)
        // A rebind stops the pulse that the view already runs before it may start another.
        (shareSceneImage.tag as? ValueAnimator)?.cancel()
        //根据isScale状态添加缩放效果
        if (item.isScale) addScaleAnim(shareSceneImage)
    }

    private fun addScaleAnim(imageView: View) {
        // Each cycle scales the icon from 1.0 down to 0.8 and back over 1000 ms, repeating until
        // cancelled.
        val anim = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f)
        anim.duration = 1000
        anim.addUpdateListener { animation ->
            val cVal = animation.animatedValue as Float
            imageView.scaleX = cVal
            imageView.scaleY = cVal
        }
        anim.repeatCount = ValueAnimator.INFINITE
        imageView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Detaching the view cancels the animator so it stops driving an off-screen view.
            override fun onViewDetachedFromWindow(v: View) {
                anim.cancel()
            }
        })
        imageView.tag = anim
        anim.start()
    }
}

/*
 * Binds each PhotoBrose entry to a zoomable PhotoView page and picks URL or resource loading by
 * the entry's type. Tapping a photo calls the dismiss callback passed in by the caller.
 */
package com.bratelix.hzy.ui.photo

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.bratelix.hzy.R
import com.bratelix.hzy.ext.load

/**
 * 图片查看
 */
class PhotoBrowseAdapter(var dismiss: ()->Unit = {}, data : MutableList<PhotoBrose>) :
        BaseQuickAdapter<PhotoBrose, BaseViewHolder>(R.layout.item_dialog_photo_browse, data) {

    override fun convert(holder: BaseViewHolder, item: PhotoBrose) {
        val photoView = holder.getView<PhotoView>(R.id.photoView)

        // A type that matches neither constant sets no image, so the view's current image is left
        // untouched.
        when(item.type) {
            PhotoBrose.TYPE_URL ->{
                val requestOptions = RequestOptions()
                requestOptions.centerInside()
                photoView.load(context, item.url, requestOptions)
            }
            PhotoBrose.TYPE_RESOURCE ->{
                photoView.setImageResource(item.resource)
            }
        }

        photoView.setOnClickListener { dismiss() }

    }

}

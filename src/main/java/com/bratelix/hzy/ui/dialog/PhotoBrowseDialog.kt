/*
 * Shows a full-screen, swipeable pager of photos that opens at a chosen page. newInstance stores
 * the list and a clamped start position in fields and sets match-parent options. onViewCreated
 * builds the adapter from a copy of the list, passing dismiss as its callback, and then selects
 * the start page.
 */
package com.bratelix.hzy.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.bratelix.core.widget.dialog.FBaseDialog
import com.bratelix.core.widget.dialog.Options
import com.bratelix.hzy.R
import com.bratelix.hzy.ui.photo.PhotoBrose
import com.bratelix.hzy.ui.photo.PhotoBrowseAdapter

/**
 * 图片预览
 */
class PhotoBrowseDialog : FBaseDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager2>(R.id.photoBrowseViewPager).run {
            // Keeps every page alive offscreen; coercing to at least 1 avoids the exception
            // ViewPager2 throws for a limit of 0 when the list is empty.
            offscreenPageLimit = mImageList.size.coerceAtLeast(1)
            adapter = PhotoBrowseAdapter({ dismiss() }, mImageList.toMutableList())
            // ViewPager2 ignores the current item until an adapter is set
            currentItem = mCurrentPosition
        }
    }

    companion object {

        fun newInstance(
            imageList: List<PhotoBrose>,
            currentPosition: Int = 0
        ) = PhotoBrowseDialog().apply {
            mImageList = imageList
            // Clamps into the list's index range: with 3 images, 5 becomes 2 and -2 becomes 0.
            mCurrentPosition = when {
                currentPosition < 0 -> 0
                currentPosition > imageList.size - 1 -> imageList.size - 1
                else -> currentPosition
            }
            // Replaces the options object outright, so any setting not given here takes the
            // Options defaults.
            options = Options().apply {
                transparent = true
                dialogWidth = WindowManager.LayoutParams.MATCH_PARENT
                dialogHeight = WindowManager.LayoutParams.MATCH_PARENT
                layoutRes = R.layout.dialog_photo_browse
            }
        }
    }

    private var mImageList: List<PhotoBrose> = listOf()
    private var mCurrentPosition: Int = 0
}

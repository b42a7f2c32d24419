/*
 * Starts playing the beginner task video from a fixed URL as soon as the view is set up. When
 * playback ends, a replay panel is shown. Tapping that panel restarts the video and hides the
 * panel until the next completion.
 */
package com.bratelix.hzy.ui.task.detail

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import com.bratelix.hzy.R
import com.bratelix.hzy.base.BaseActivity
import com.bratelix.hzy.model.http.HttpConstant
import com.ruffian.library.widget.RLinearLayout

/**
 * 描述：任务新手操作视频
 */
class TaskVideoActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.activity_task_video

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "任务新手操作视频"
        findViewById<VideoView>(R.id.taskVideoView).apply {
            setVideoPath(HttpConstant.taskNewUserVideoUrl)
            //视频获取焦点
            requestFocus()
            //开始播放视频
            start()
            // Playback never loops on its own; the panel is the only way to watch again.
            setOnCompletionListener {
                this@TaskVideoActivity.findViewById<RLinearLayout>(R.id.repeatWatchLayout).visibility = View.VISIBLE
            }
        }
        findViewById<RLinearLayout>(R.id.repeatWatchLayout).setOnClickListener {
            // Calling start after completion plays the video again, and the panel is hidden so it
            // reappears only at the next end.
            findViewById<VideoView>(R.id.taskVideoView).start()
            findViewById<RLinearLayout>(R.id.repeatWatchLayout).visibility = View.GONE
        }
    }
}

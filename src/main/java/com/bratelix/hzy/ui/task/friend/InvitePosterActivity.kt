/*
 * Shows an invite poster made from server data: a large preview with the user's avatar, a QR code,
 * a title and content, plus a horizontal strip of poster thumbnails that sets the preview
 * background. initView sizes the preview and wires the clicks, initData asks the view model for
 * the poster share info, and the observer stores it in mPosterShareInfo and fills the views. The
 * adapter's selectId holds the current selection. Thumbnail taps and the left and right arrows
 * change it, and each change reloads the preview image. Saving and sharing both render the preview
 * layout to a bitmap through createViewBitmap.
 */
package com.bratelix.hzy.ui.task.friend

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelix.core.ext.dp2px
import com.bratelix.core.ext.getScreenHeight
import com.bratelix.core.ext.getScreenWidth
import com.bratelix.core.ext.getTmpFileDir
import com.bratelix.core.ext.scanFileList
import com.bratelix.hzy.R
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.ext.circleCrop
import com.bratelix.hzy.ext.load
import com.bratelix.hzy.model.bean.PosterImage
import com.bratelix.hzy.model.bean.PosterShareInfo
import com.bratelix.hzy.ui.share.BaseShare
import com.bratelix.hzy.ui.share.ShareHelper
import com.bratelix.hzy.ui.share.ShareSceneDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.mylhyl.zxing.scanner.encode.QREncode
import com.ruffian.library.widget.RTextView

class InvitePosterActivity : BaseVMActivity<InvitePosterViewModel>() {

    /**
     * Latest poster share info from the view model; it stays null until the first result arrives,
     * and sharing returns early while it is null.
     */
    private var mPosterShareInfo: PosterShareInfo? = null
    private val invitePosterAdapter by lazy { InvitePosterAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_poster
    }

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "邀请海报"
        val posterRecyclerView = findViewById<RecyclerView>(R.id.posterRecyclerView)
        posterRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each thumbnail is a third of the screen width, so about three fit across the horizontal
        // list.
        invitePosterAdapter.itemWidth = getScreenWidth(posterRecyclerView.context) / 3
        invitePosterAdapter.setOnItemClickListener { _, _, position ->
            if (invitePosterAdapter.selectId != position) {
                val posterImage = invitePosterAdapter.getItem(position) as? PosterImage ?: return@setOnItemClickListener
                invitePosterAdapter.selectId = position
                invitePosterAdapter.notifyDataSetChanged()
                findViewById<ImageView>(R.id.invitePosterImage).load(this, posterImage.uri)
            }
        }
        posterRecyclerView.adapter = invitePosterAdapter
        findViewById<RTextView>(R.id.savePosterText).setOnClickListener(onClickListener)
        findViewById<RTextView>(R.id.sharePosterText).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.leftPosterImage).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.rightPosterImage).setOnClickListener(onClickListener)
        initInvitePoster()
    }

    private fun initInvitePoster() {
        // The preview height is what is left of the screen after the status bar, the action bar,
        // the navigation bar and 180dp kept for the thumbnail strip and buttons. For example, with
        // a 2340px screen at 3x density and bars of 90, 168 and 130px, the height is 2340 - 540 -
        // 90 - 168 - 130 = 1412px.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val actionBarHeight = ImmersionBar.getActionBarHeight(this)
        val bottomLayoutHeight = ImmersionBar.getNavigationBarHeight(this)
        val mainContentHeight = getScreenHeight(this) - dp2px(this, 180) -
                statusBarHeight - actionBarHeight - bottomLayoutHeight
        val currentPosterLayout = findViewById<RelativeLayout>(R.id.currentPosterLayout)
        val params = currentPosterLayout.layoutParams
        val currentPosterLayoutHeight = mainContentHeight
        // The width is 3/5 of the height, which gives the preview a 3:5 shape; 1412 becomes 847 by
        // integer division.
        val currentPosterLayoutWidth = currentPosterLayoutHeight * 3 / 5
        params.width = currentPosterLayoutWidth
        params.height = currentPosterLayoutHeight
        currentPosterLayout.layoutParams = params

        // The QR code side is an eighth of the preview height, so 1412 gives 176px.
        val qrSize = currentPosterLayoutHeight / 8
        val qrCodeImage = findViewById<ImageView>(R.id.qrCodeImage)
        val qrParams = qrCodeImage.layoutParams
        qrParams.width = qrSize
        qrParams.height = qrSize
        qrCodeImage.layoutParams = qrParams
    }

    override fun initData() {
        super.initData()
        getPosterShareInfo()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.uiState.observe(this, Observer {
            val value = it ?: return@Observer
            value.posterShareInfo?.let { posterShareInfo ->
                mPosterShareInfo = posterShareInfo
                showPosterShareInfo()
            }
        })
    }

    private fun showPosterShareInfo() {
        // This runs for every new result: it refills the thumbnail list and shows the first image
        // as the preview, and it does nothing before data arrives.
        val posterShareInfo = mPosterShareInfo ?: return

        // 海报列表
        invitePosterAdapter.setList(posterShareInfo.img)
        // 海报
        posterShareInfo.img.firstOrNull()?.let { firstImage ->
            findViewById<ImageView>(R.id.invitePosterImage).load(this, firstImage.uri)
        }
        // 头像
        findViewById<ImageView>(R.id.avatarImage).circleCrop(this, MMKVHelper.userAvatar)
        // 二维码
        val bitmap: Bitmap = QREncode.Builder(this)
            .setMargin(0)
            .setContents(posterShareInfo.url)
            .build()
            .encodeAsBitmap()
        findViewById<ImageView>(R.id.qrCodeImage).setImageBitmap(bitmap)
        // 标题、内容
        findViewById<TextView>(R.id.shareTitleText).text = posterShareInfo.title
        findViewById<TextView>(R.id.shareContentText).text = posterShareInfo.content
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.savePosterText -> {
                // The work runs in the view model's launch. The current preview is captured as a
                // bitmap and handed to scanFileList with a temporary "invitePoster" directory, and
                // the callback shows the saved tip.
                mViewModel.launch {
                    val imageFileDir = getTmpFileDir(this@InvitePosterActivity, "invitePoster")
                    val scanFileList = mutableListOf<Bitmap>()
                    scanFileList.add(createViewBitmap())
                    this@InvitePosterActivity.scanFileList(imageFileDir, scanFileList) {
                        mViewModel.showTip("已保存到手机")
                    }
                }
            }
            R.id.leftPosterImage -> {
                if (invitePosterAdapter.data.isNotEmpty()) {
                    // The left arrow wraps from the first poster to the last; with 4 posters,
                    // selectId 0 becomes 3.
                    if (invitePosterAdapter.selectId == 0) {
                        invitePosterAdapter.selectId = invitePosterAdapter.data.size - 1
                    } else {
                        invitePosterAdapter.selectId--
                    }
                    invitePosterAdapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.invitePosterImage).load(
                        this,
                        invitePosterAdapter.data[invitePosterAdapter.selectId].uri
                    )
                }
            }
            R.id.rightPosterImage -> {
                if (invitePosterAdapter.data.isNotEmpty()) {
                    // The right arrow wraps from the last poster to the first; with 4 posters,
                    // selectId 3 becomes 0.
                    if (invitePosterAdapter.selectId == invitePosterAdapter.data.size - 1) {
                        invitePosterAdapter.selectId = 0
                    } else {
                        invitePosterAdapter.selectId++
                    }
                    invitePosterAdapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.invitePosterImage).load(
                        this,
                        invitePosterAdapter.data[invitePosterAdapter.selectId].uri
                    )
                }
            }
            R.id.sharePosterText -> {
                shareInvitePosterDialog()
            }
            else -> {

            }
        }
    }

    private fun getPosterShareInfo() {
        mViewModel.getPosterShareInfo()
    }

    private fun shareInvitePosterDialog() {
        val shareDialog = ShareSceneDialogFragment.newInstance()
        shareDialog.title = "分享海报"
        shareDialog.shareSceneList = ShareSceneDialogFragment.getCommonList()
        shareDialog.onShareSceneListener = object : ShareSceneDialogFragment.OnShareSceneListener {
            override fun shareScene(scene: String) {
                // Only the two WeChat scenes go on to share. QQ and QZone show a not-yet-open tip,
                // and any other scene returns without doing anything.
                when (scene) {
                    "share_wx_scene_session", "share_wx_scene_timeline" -> {
                    }
                    "share_scene_qq" -> {
                        showTip("QQ分享暂未开放")
                        return
                    }
                    "share_scene_qzone" -> {
                        showTip("QQ空间分享暂未开放")
                        return
                    }
                    else -> return
                }
                val posterShareInfo = mPosterShareInfo ?: return
                // This builds an image-type share that carries the url, title and content along
                // with the bitmap.
                val share = BaseShare(
                    "share_type_image",
                    scene,
                    posterShareInfo.url,
                    posterShareInfo.title,
                    posterShareInfo.content
                )
                // The shared image is the rendered preview, the same picture the save button
                // stores.
                val bitmap = createViewBitmap()
                ShareHelper.shareWeChat(this@InvitePosterActivity, share, bitmap)
            }

            override fun dismiss() {

            }
        }
        shareDialog.show(supportFragmentManager, "shareInvitePoster")
    }

    /**
     * Draws the preview layout into an ARGB_8888 bitmap at the layout's current size. The layout
     * must already be laid out, because Bitmap.createBitmap throws when the width or height is
     * zero.
     */
    private fun createViewBitmap(): Bitmap {
        val currentPosterLayout = findViewById<RelativeLayout>(R.id.currentPosterLayout)
        val bitmap = Bitmap.createBitmap(
            currentPosterLayout.width,
            currentPosterLayout.height,
            Bitmap.Config.ARGB_8888
        )
        currentPosterLayout.draw(Canvas(bitmap))
        return bitmap
    }

}

/*
 * Shows a bottom sheet with a title and a grid of share targets, and reports the chosen target to
 * a listener. A caller gets an instance from newInstance, then sets the title, the list and the
 * listener through the chained setters or the properties before showing it. onViewCreated binds
 * these values to the inflated views, so they must be set before the view is created. Tapping an
 * item passes its scene string to the listener and closes the sheet, while the close icon closes
 * it and calls the listener's dismiss. The companion holds two preset lists that every instance
 * shares.
 */
package com.bratelix.hzy.ui.share

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelix.hzy.R

class ShareSceneDialogFragment : BottomSheetDialogFragment() {

    /**
     * 在std库中实现了懒加载属性委托by lazy{ }，接受一个lambda表达式作为实参，
     * 可给val属性延迟初始化——第一次访问该属性时执行lamdba表达式并记录结果，每次再次访问返回的是已记录值。
     */
    companion object {
        private val shareSceneCommonList: List<ShareScene> by lazy {
            mutableListOf(
                ShareScene("share_wx_scene_session", R.mipmap.ic_share_session, "微信"),
                ShareScene("share_wx_scene_timeline", R.mipmap.ic_share_timeline, "朋友圈"),
                ShareScene("share_scene_qq", R.mipmap.ic_share_qq, "QQ"),
                ShareScene("share_scene_qzone", R.mipmap.ic_share_qzone, "QQ空间")
            )
        }

        /**
         * Matches the common list except for the poster entry in third place, which is the only
         * entry here given the extra true argument.
         */
        private val shareScenePosterList: List<ShareScene> by lazy {
            mutableListOf(
                ShareScene("share_wx_scene_session", R.mipmap.ic_share_session, "微信"),
                ShareScene("share_wx_scene_timeline", R.mipmap.ic_share_timeline, "朋友圈"),
                ShareScene("share_scene_poster", R.mipmap.ic_share_poster, "分享海报", true),
                ShareScene("share_scene_qq", R.mipmap.ic_share_qq, "QQ"),
                ShareScene("share_scene_qzone", R.mipmap.ic_share_qzone, "QQ空间")
            )
        }

        fun newInstance(): ShareSceneDialogFragment {
            return ShareSceneDialogFragment()
        }

        fun getCommonList() = shareSceneCommonList

        fun getPosterList() = shareScenePosterList

        /**
         * Gives Java callers posterList(), which returns the same list object as getPosterList().
         */
        val posterList: List<ShareScene>
            @JvmName("posterList") get() = shareScenePosterList
    }

    private var mTitle = "分享至"

    private var mShareSceneList: List<ShareScene> = mutableListOf<ShareScene>()//分享列表

    private var mOnShareSceneListener: OnShareSceneListener? = null//监听回调

    /**
     * The setter is renamed on the JVM because its default name and parameter would clash with the
     * chained setTitle(String) below.
     */
    var title: String
        get() = mTitle
        @JvmName("assignTitle") set(value) {
            mTitle = value
        }

    var shareSceneList: List<ShareScene>
        get() = mShareSceneList
        @JvmName("assignShareSceneList") set(value) {
            mShareSceneList = value
        }

    var onShareSceneListener: OnShareSceneListener?
        get() = mOnShareSceneListener
        @JvmName("assignOnShareSceneListener") set(value) {
            mOnShareSceneListener = value
        }

    /**
     * Returns this fragment through apply, so the title, list and listener setters can be chained
     * in one expression.
     */
    fun setTitle(title: String) = apply {
        mTitle = title
    }

    fun setShareSceneList(shareSceneList: List<ShareScene>) = apply {
        mShareSceneList = shareSceneList
    }

    fun setOnShareSceneListener(onShareSceneListener: OnShareSceneListener) = apply {
        mOnShareSceneListener = onShareSceneListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_share_scene, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The flag lets the dialog window paint the system bar backgrounds, and it is only added on
     * API 21 and later.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //由窗口绘制系统栏背景
        val dialog = super.onCreateDialog(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        return dialog
    }

    /**
     * 界面UI设置
     */
    private fun initView() {
        // requireView() cannot fail here because initView runs only from onViewCreated.
        requireView().findViewById<TextView>(R.id.shareTitleText).text = mTitle
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.shareRecyclerView)
        recyclerView.apply {
            recyclerView.context?.let {
                // Up to five items get one column each and more wrap onto further rows: 3 items
                // give 3 columns, 7 give 5 columns over two rows. An empty list still gets one
                // column, since GridLayoutManager rejects a span count below 1.
                val spanCount = if (mShareSceneList.size < 5) mShareSceneList.size.coerceAtLeast(1) else 5
                recyclerView.layoutManager = GridLayoutManager(it, spanCount)
                // The adapter gets a copy in the same order, so a clicked position indexes the
                // matching entry of mShareSceneList.
                val mAdapter = ShareSceneAdapter(mShareSceneList.toMutableList())
                mAdapter.setOnItemClickListener { _, _, position ->
                    mOnShareSceneListener?.shareScene(mShareSceneList[position].scene)
                    // The listener hears about the scene before the sheet closes, and its dismiss
                    // callback is not called on this path.
                    dismiss()
                }
                recyclerView.adapter = mAdapter
            }
        }
        requireView().findViewById<ImageView>(R.id.closeShareImage).setOnClickListener {
            dismiss()
            mOnShareSceneListener?.dismiss()
        }
    }

    /**
     * 分享监听
     */
    interface OnShareSceneListener {

        /**
         * Receives the scene string of the tapped entry, such as share_scene_qq.
         */
        fun shareScene(scene: String)

        /**
         * Called only after the close icon has dismissed the sheet, and not after an item tap.
         */
        fun dismiss()
    }
}

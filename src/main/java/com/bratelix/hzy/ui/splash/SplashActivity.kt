/*
 * Runs the app's start-up sequence. On start it reads the channel name, registers the OpenInstall
 * wake-up and install callbacks, and asks the view model for the system config. Later steps are
 * driven by the view model's uiState. A successful config fetch starts the permission check. Once
 * all permissions are granted, a stored login leads to a user-info fetch. The user-info result
 * either starts the chat connection and opens the main screen, with an optional splash ad first,
 * or sends the user to log in again. A denied permission either leads to the app settings dialog
 * or closes the screen.
 */
package com.bratelix.hzy.ui.splash

import android.Manifest
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Observer
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.google.gson.Gson
import com.bratelix.core.ext.toast
import com.bratelix.hzy.R
import com.bratelix.hzy.ad.tencent.GDTSplashHolder
import com.bratelix.hzy.ad.toutiao.TTSplashHolder
import com.bratelix.hzy.app.MMKVHelper
import com.bratelix.hzy.base.BaseVMActivity
import com.bratelix.hzy.model.bean.AdConfigInfo
import com.bratelix.hzy.model.bean.OpenInstallInfo
import com.bratelix.hzy.ui.chat.ChatHelper
import com.bratelix.hzy.ui.main.MainActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseVMActivity<SplashViewModel>(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val RC_REQUIRE_PERMISSION_PERM = 1001

        val REQUIRE_PERMISSION = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
        )
    }

    override fun initView() {
        isShowDialog = false
        super.initView()
        mImmersionBar.fullScreen(true)
            .init()
    }

    override fun initData() {
        super.initData()
        MMKVHelper.getChannelName(this)
        // Wake-up data is read here on first launch and again in onNewIntent when this existing
        // instance is relaunched.
        OpenInstall.getWakeUp(intent, wakeUpAdapter)
        getOpenInstall()
        getConfig()
    }


    private val wakeUpAdapter: AppWakeUpAdapter = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData?) {
            Log.i("OpenInstall", "getInstall : data = $appData")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        OpenInstall.getWakeUp(intent, wakeUpAdapter)
    }

    override fun setLayoutId() = R.layout.activity_splash

    /**
     * Fetching the config again restarts the whole chain, because a successful config leads on to
     * the permission check.
     */
    override fun doReConnected() {
        getConfig()
    }

    override fun startObserve() {
        super.startObserve()
        // A flag that is null is skipped, so one state can act on config, user info or both. A
        // config result of false does nothing, and the screen stays open.
        mViewModel.uiState.observe(this@SplashActivity, Observer {
            it?.let {
                it.getConfigSuccess?.let {
                    if (it) {
                        methodRequestPermission()
                    }
                }

                it.getUserInfoSuccess?.let {
                    if (it) {
                        loginSuccess()
                    } else {
                        reLogin()
                        // The splash screen is finished after reLogin, so it does not stay behind
                        // the next screen.
                        finish()
                    }
                }

            }
        })
    }


    /**
     * 渠道统计
     */
    private fun getOpenInstall() {
        OpenInstall.getInstall(object : AppInstallAdapter() {
            override fun onInstall(data: AppData?) {
                if (data != null) {
                    Log.i("OpenInstall", "getInstall : channel = " + data.channel + " AppData = " + data)
                    // An empty data payload stores nothing. A non-empty one is parsed as JSON into
                    // OpenInstallInfo and saved.
                    if (data.data.length > 0) {
                        MMKVHelper.setOpenInstallInfo(Gson().fromJson(data.data, OpenInstallInfo::class.java))
                    }
                }

            }
        })
    }


    private fun init() {
        userLogin()
    }


    /**
     * 账号登录
     */
    private fun userLogin() {
        // If a login is stored, user info is fetched, and its result comes back through
        // uiState.getUserInfoSuccess. Otherwise toLogin is called.
        if (MMKVHelper.isLogin()) {
            getUserInfo()
        } else {
            toLogin()
        }
    }


    /**
     * 获取系统配置信息
     */
    private fun getConfig() {
        mViewModel.getConfig()
    }


    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        mViewModel.getUserInfo()
    }

    /**
     * 执行登陆成功动作
     */
    private fun loginSuccess() {
        ChatHelper.startConnect()
        val systemInfo = MMKVHelper.getSystemConfig()
        // A missing system config counts as 0 and goes straight to the main screen. Any other
        // value, for example 1, loads the splash ad.
        if ((systemInfo?.show_splash_adv ?: 0) == 0) {
            toMain()
        } else {
            loadSplashAd()
        }

    }

    /**
     * 跳转主页
     */
    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * 加载广告
     */
    private fun loadSplashAd() {
        val adConfig = MMKVHelper.getAdConfig()
        // When no app_splash entry is configured, a default AdConfigInfo built here is used.
        val splashAd = adConfig?.app_splash ?: AdConfigInfo(0, 1, "YOUR_TT_SPLASH_AD_ID")

        // Only platform 1 shows an ad. Platform 2 and all other values open the main screen
        // directly.
        when (splashAd.aac_plat) {
            1 -> {
                loadTTSplashAd(splashAd.aac_ad_id)
            }
            2 -> {
                toMain()
            }
            else -> {
                toMain()
            }
        }
    }

    private fun loadTTSplashAd(adId: String) {
        // The holder calls the lambda when it is done, and that call is the only way this path
        // reaches the main screen.
        TTSplashHolder.loadAd(adId, this, findViewById(R.id.splashAdContainer)) { toMain() }
    }

    private fun loadGDTSplashAd(adId: String) {
        GDTSplashHolder.loadAd(this, adId, findViewById(R.id.splashAdContainer))
    }


    /**
     * 动态申请权限
     */
    @AfterPermissionGranted(RC_REQUIRE_PERMISSION_PERM)
    private fun methodRequestPermission() {
        // Have permission, do the thing!
        if (EasyPermissions.hasPermissions(this, *REQUIRE_PERMISSION)) {
            // This runs only when all four permissions are held. Otherwise a request is made, and
            // EasyPermissions calls this annotated method again after every permission is granted.
            init()
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, getString(R.string.prompt_read_phone_and_external_storage_state), RC_REQUIRE_PERMISSION_PERM, *REQUIRE_PERMISSION)
        }
    }

    /**
     * EasyPermissions maps the results to onPermissionsGranted or onPermissionsDenied and to the
     * annotated method for this request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // If a permission was denied with "never ask again", the settings dialog opens. Its
            // rationale text is filled with 是 if all permissions are now held, else 否.
            AppSettingsDialog.Builder(this)
                .setTitle("缺少应用权限")
                .setRationale(getString(R.string.returned_from_app_settings_to_activity, if (EasyPermissions.hasPermissions(this, *REQUIRE_PERMISSION)) "是" else "否"))
                .build()
                .show()
        } else {
            // An ordinary denial closes the splash screen.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On return from app settings, the result is shown in a toast. The flow resumes only if
        // every permission is now granted; otherwise the screen stays as it is.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            val yes: String = if (EasyPermissions.hasPermissions(this, *REQUIRE_PERMISSION)) "是" else "否"
            toast(getString(R.string.returned_from_app_settings_to_activity, yes))

            if (EasyPermissions.hasPermissions(this, *REQUIRE_PERMISSION)) {
                methodRequestPermission()
            }
        }
    }


}

/*
 * Supplies app, device and system details and launches other apps or system settings screens from
 * one singleton. setContext must be called before any method that reads mContext, such as package
 * name, app info, device ID, MAC, IMEI and SIM operator, or the lateinit access throws. Device ID,
 * MAC and IMEI are held through Preference delegates and computed only while empty, so getImei
 * reuses whatever getDeviceID settled on. Launcher methods take their own Context and catch
 * ActivityNotFoundException to show a toast or open another screen instead.
 */
package com.bratelix.core.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.bratelix.core.ext.getScreenHeight
import com.bratelix.core.ext.getScreenWidth
import com.bratelix.core.ext.getWifiManager
import com.bratelix.core.ext.toast
import java.util.UUID

object DeviceUtil {
    private const val DEVICE_ID_KEY = "deviceId"
    private const val IMEI_KEY = "imei"
    private const val MAC_ADDRESS_KEY = "macAddress"

    /**
     * An empty string marks each of these three values as not yet computed; getDeviceID,
     * getMacAddress and getImei fill theirs on first need and return the stored value afterwards.
     */
    private var deviceId: String by Preference(DEVICE_ID_KEY, "")
    private var mac by Preference(MAC_ADDRESS_KEY, "")
    private var imeiId by Preference(IMEI_KEY, "")

    /**
     * App上下文
     */
    private lateinit var mContext: Context

    /**
     * Holds the context used by every method that takes no Context parameter; each call replaces
     * it.
     */
    fun setContext(context: Context) {
        mContext = context
    }

    const val PACKAGE_QQ_BROWSER = "com.tencent.mtt"
    const val PACKAGE_UC_BROWSER = "com.UCMobile"

    /**
     * 获得包名
     */
    fun getPackageName(): String {
        return mContext.packageName
    }

    /**
     * 获取App的名称
     */
    fun getAppName(): String {
        // Reads this app's own PackageInfo, resolves its label resource id to a string, and falls
        // back to an empty string when the lookup yields null.
        return mContext.packageManager.getPackageInfo(getPackageName(), 0)?.let {
            mContext.resources.getString(it.applicationInfo.labelRes)
        } ?: ""
    }

    /**
     * 获取App版本号
     */
    fun getAppVersionCode(): Int {
        return mContext.packageManager.getPackageInfo(getPackageName(), 0)?.let {
            it.versionCode
        } ?: 0
    }

    /**
     * 获取App版本名称
     */
    fun getAppVersionName(): String {
        // An empty versionName and a null PackageInfo both fall back to "1.0.0".
        return mContext.packageManager.getPackageInfo(getPackageName(), 0)?.let {
            if (it.versionName.isNotEmpty()) {
                it.versionName
            } else {
                "1.0.0"
            }
        } ?: "1.0.0"
    }

    /**
     * 获取设备ID
     */
    fun getDeviceID(): String {
        // Prefers ANDROID_ID when it is non-empty, longer than four characters and not the literal
        // "android"; otherwise a random 36-character UUID is stored, so later calls return the
        // same value.
        if (deviceId.isEmpty()) {
            val androidId = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
            if (!androidId.isNullOrEmpty() && androidId.length > 4 && androidId != "android") {
                deviceId = androidId
            } else {
                deviceId = UUID.randomUUID().toString()
            }
        }
        return deviceId
    }

    /**
     * 获取MAC地址，取不到时用随机UUID代替
     */
    @SuppressLint("MissingPermission")
    fun getMacAddress(): String {
        // Nothing is generated without Wi-Fi connection info; if the manager or connectionInfo is
        // null, the stored value is returned, which may still be empty.
        getWifiManager(mContext)?.connectionInfo?.let {
            if (mac.isEmpty()) {
                mac = try {
                    // A null or empty reported address, or any exception while reading it, stores
                    // a random UUID instead, so once this branch runs the value is never empty.
                    if (it.macAddress.isNullOrEmpty()) UUID.randomUUID().toString()
                    else it.macAddress
                } catch (e: Exception) {
                    e.printStackTrace()
                    UUID.randomUUID().toString()
                }
            }
        }
        return mac
    }

    /**
     * IMEI
     */
    fun getImei(): String {
        // No hardware IMEI is read: the first call copies the device ID, so both return the same
        // string unless one was already stored differently.
        if (imeiId.isEmpty()) {
            imeiId = getDeviceID()
        }
        return imeiId
    }

    /**
     * 获取设备型号，如MI2SC
     */
    fun getDevice(): String {
        return Build.DEVICE
    }

    /**
     * 获取设备的厂商，如Xiaomi
     */
    fun getBrand(): String {
        return Build.BRAND
    }

    /**
     * 获取设备厂商和型号
     */
    fun getModel(): String {
        return Build.MODEL
    }

    /**
     * 获取系统版本
     */
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获得系统名称
     */
    fun getOSName(): String {
        return Build.VERSION.CODENAME
    }

    /**
     * 获取当前屏幕分辨率
     *
     * @param context 上下文
     * @return String
     */
    fun getPixels(context: Context): String {
        // Joins the extension helpers' results as width*height, e.g. 1080*2340.
        return "${getScreenWidth(context)}*${getScreenHeight(context)}"
    }

    /**
     * 获取SIM卡运营商，SIM卡未就绪时返回空串
     */
    fun getSimOperator(): String {
        // Only SIM_STATE_READY reads simOperator; any other state, a missing TelephonyManager, or
        // a null or empty operator leaves the empty string.
        val context = mContext.applicationContext
        val telephobyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
        var operator = ""
        if (telephobyManager is TelephonyManager) {
            when (telephobyManager.simState) {
                TelephonyManager.SIM_STATE_READY -> {
                    val simOperator: String? = telephobyManager.simOperator
                    if (!simOperator.isNullOrEmpty()) operator = simOperator
                }
            }
        }
        return operator
    }

    /**
     * <listen>检查是否安装APP</listen>
     *
     * @param packageName String
     */
    fun isInstall(context: Context, packageName: String): Boolean {
        // Scans every installed package and compares names case-insensitively; the result is
        // returned from inside apply, and a null list gives false.
        context.packageManager.getInstalledPackages(0)?.apply {
            return any { it.packageName.equals(other = packageName, ignoreCase = true) }
        } ?: return false
        return false
    }

    /**
     * QQ包名
     */
    const val QQ_PACKAGE_NAME = "com.tencent.mobileqq"

    @SuppressLint("QueryPermissionsNeeded")
    fun startQQActivity(context: Context) {
        try {
            // A null launch intent, meaning the package has no launcher entry, gets the same toast
            // as a failed start.
            val intent = context.packageManager.getLaunchIntentForPackage(QQ_PACKAGE_NAME)
            intent?.let {
                context.startActivity(it)
            } ?: kotlin.run {
                context.toast("未安装QQ客户端,请安装QQ客户端后再进行操作。")
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            context.toast("未安装QQ客户端,请安装QQ客户端后再进行操作。")
        }
    }

    /**
     * 微信包名及界面
     */
    const val WX_PACKAGE_NAME = "com.tencent.mm"
    const val LAUNCHER_UI = "com.tencent.mm.ui.LauncherUI"
    const val SHARE_IMG_UI = "com.tencent.mm.ui.tools.ShareImgUI"
    const val SHARE_TO_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

    @SuppressLint("QueryPermissionsNeeded")
    fun startWeChatActivity(context: Context) {
        try {
            // Unlike the other launchers, this builds an explicit component with NEW_TASK, so a
            // missing app shows up only as ActivityNotFoundException.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val cn = ComponentName(WX_PACKAGE_NAME, LAUNCHER_UI)
            intent.component = cn
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            context.toast("未安装微信客户端,请安装微信客户端后再进行操作。")
        }
    }

    /**
     * 微博包名
     */
    const val WEI_BO_PACKAGE_NAME = "com.sina.weibo"

    @SuppressLint("QueryPermissionsNeeded")
    fun startWeiBoActivity(context: Context) {
        try {
            // Same flow as startQQActivity: both a null launch intent and
            // ActivityNotFoundException show the not-installed toast.
            val intent = context.packageManager.getLaunchIntentForPackage(WEI_BO_PACKAGE_NAME)
            intent?.let {
                context.startActivity(it)
            } ?: kotlin.run {
                context.toast("未安装微博客户端,请安装微博客户端后再进行操作。")
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            context.toast("未安装微博客户端,请安装微博客户端后再进行操作。")
        }
    }

    fun startCallActivity(context: Context, phoneNumber: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call; phoneNumber goes into the tel: URI as given.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            context.toast("权限已拒绝")
        }
    }

    /**
     * 跳转系统通知设置页
     */
    fun startNotificationSetting(context: Context) {
        try {
            val localIntent = Intent()
            // Picks the intent by API level: 26 and above use the platform extra keys, 21 to 25
            // use app_package and app_uid, and older versions open the app details screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                localIntent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                localIntent.putExtra("app_package", context.packageName)
                localIntent.putExtra("app_uid", context.applicationInfo.uid)
            } else {
                localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                localIntent.addCategory(Intent.CATEGORY_DEFAULT)
                localIntent.data = Uri.parse("package:" + context.packageName)
            }
            context.startActivity(localIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // Falls back to the app details screen; this second startActivity sits outside the
            // try, so any failure here propagates to the caller.
            val localIntent = Intent()
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package",context.packageName,null)
            context.startActivity(localIntent)
        }

    }

}

/*
 * Lets other code drive the live player activity through TGARouter. The companion's execute sends
 * a type code and its arguments to the event registered under the LivePlayerProcessActivity and
 * LivePlayerEvent class names. The instance's execute, which holds the plugin activity, dispatches
 * each code to a member method. Window and orientation commands and finishing the activity return
 * Unit, network queries return a flag or a status number, and an unknown code returns null.
 */
package com.tencent.tga.liveplugin.live

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.talvadex.dynamicload.DLBasePluginActivity
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.player.PlayView
import com.tencent.tga.liveplugin.networkutil.NetUtils

class LivePlayerEvent(var activity: DLBasePluginActivity) : BaseEvent() {

    companion object {
        private var TAG = LivePlayerEvent::class.java.simpleName
        private const val UPDATA_NAV_TYPE = 1
        private const val IS_ALLOW_SENSOR_TYPE = 2
        private const val SWICH_SREEN_TYPE = 3
        private const val CLICK_BACK_TYPE = 4
        private const val IS_NET_WORK_AVAIABLE = 5
        private const val GET_NET_WORK_STATE = 6
        private const val GET_ACTIVITY = 7
        /**
         * Spreads the varargs back into TGARouter.execute so each argument keeps its position; for
         * example, updateNav(true) arrives as params[0] = true.
         */
        fun execute(type:Int, vararg parameters: Any?):Any?{
            return TGARouter.execute(LivePlayerProcessActivity::class.java.name,LivePlayerEvent::class.java.name,type, *parameters)
        }

        fun updateNav(isVisible: Boolean) {
            execute(UPDATA_NAV_TYPE, isVisible)
        }

        fun isAllowSensor(allowSensor: Boolean) {
            execute(IS_ALLOW_SENSOR_TYPE, allowSensor)
        }

        fun switchScreen(isFullScreen: Boolean) {
            execute(SWICH_SREEN_TYPE, isFullScreen)
        }

        /**
         * A null router result gives null, but a non-null result that is not an Activity would
         * throw ClassCastException on the cast.
         */
        fun getLiveActivity():Activity?{
            val result = execute(GET_ACTIVITY)
            return if (null != result) result as Activity else null
        }

    }


    override fun execute(type: Int?, vararg params: Any?): Any? {
        TGALog.d(TAG,"LivePlayerEvent type==" + type)
        TGALog.d("TGARouter","liveplayerEvent execute : type :${type}")
        // Inside this method, unqualified calls resolve to instance members before companion ones.
        // For example, updateNav and getLiveActivity act on this activity directly instead of
        // routing again.
        when (type) {
            UPDATA_NAV_TYPE -> updateNav(params[0] as Boolean)
            IS_ALLOW_SENSOR_TYPE -> isAllowSensor(params[0] as Boolean)
            SWICH_SREEN_TYPE -> switchScreen(params[0] as Boolean)
            CLICK_BACK_TYPE ->  clickBack()
            IS_NET_WORK_AVAIABLE -> return isNetAvaiable()
            GET_NET_WORK_STATE -> return getNetWorkStatus()
            GET_ACTIVITY -> return getLiveActivity()
            else -> return null
        }
        // Commands that only act on the window or activity report Unit, so callers can tell a
        // handled command from an unknown code, which gets null.
        return Unit
    }




    fun updateNav(isVisible: Boolean) {
        TGALog.e(TAG,"updateNav  PlayView.isFullscreen()==" + PlayView.isFullscreen() + "    isVisible== " + isVisible)
        // While the window's root view is not visible, the system UI flags are left untouched.
        if (activity.window.decorView.rootView.visibility != View.VISIBLE) {
            return
        }
        // Outside fullscreen the bars are restored: layout stays stable, the fullscreen flag is
        // cleared and, from KitKat on, the translucent status and navigation flags too.
        if (!PlayView.isFullscreen()) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        } else {


            // In fullscreen, both branches apply immersive-sticky flags that hide the status and
            // navigation bars; the bars reappear on a swipe and hide again on their own.
            if (isVisible) {
                activity.window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
            } else {
                activity.window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun switchScreen(isFullScreen: Boolean) {
        TGALog.e(TAG, "switchScreen   isFullScreen==" + isFullScreen + "   ")
        if (isFullScreen) {
            activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else {
            activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
    }

    fun clickBack() {
        activity.finish()
    }

    /**
     * Checks the instance's own activity, because the member getLiveActivity shadows the companion
     * helper here.
     */
    fun isNetAvaiable(): Boolean = NetUtils.isNetworkAvailable(getLiveActivity())


    /**
     * 得到网络状态
     */
    fun getNetWorkStatus(): Int {
        if (activity == null) {
            return -1
        }
        var status = 3 //无网络
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Only mobile and Wi-Fi change the default, so an active network of another type, such as
        // Ethernet, still reports 3; mobile gives 1 and Wi-Fi gives 2.
        if (networkInfo != null) {
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {//移动网络
                status = 1
            } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                status = 2
            }
        }
        return status
    }

    fun getLiveActivity():Activity{
        return activity
    }


}

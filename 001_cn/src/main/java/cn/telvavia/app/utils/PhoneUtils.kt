/*
 * Reads device identity strings from android.os.Build, checks for a SIM operator, and classifies
 * the current connection into the NETWORK_ codes declared here. isNetWork checks Wi-Fi before
 * mobile data and maps the active network's subtype to a generation code. isSimCard also shows a
 * toast when no operator is reported, so it has a visible side effect besides its result.
 */
package cn.telvavia.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import cn.telvavia.app.R

class PhoneUtils {
    /**
     * The NETWORK_ constants are the return codes of isNetWork: 0 for none, 1 for Wi-Fi, 2 to 5
     * for 2G through 5G, and 6 for a mobile link whose subtype is not recognised.
     */
    companion object {
        /**
         * 没有网连接
         */
        const val NETWORK_NONE = 0
        /**
         * wifi连接
         */
        const val NETWORK_WIFI = 1
        /**
         * 移动2G
         */
        const val NETWORK_2G = 2
        /**
         * 手机3G(包含联通，电信两种)
         */
        const val NETWORK_3G = 3
        /**
         * 移动4G
         */
        const val NETWORK_4G = 4
        /**
         * 5G
         */
        const val NETWORK_5G = 5
        /**
         * 网络类型未知
         */
        const val NETWORK_MOBILE = 6

        /**
         * 设备制造商
         */
        @JvmStatic
        fun getDeviceManufacturer():String{
            return Build.MANUFACTURER
        }
        /**
         * 设备产品名称
         */
        @JvmStatic
        fun getDeviceProduct():String{
            return Build.PRODUCT
        }

        /**
         * 设备品牌
         */
        @JvmStatic
        fun getDeviceBrand():String{
            return Build.BRAND
        }

        /**
         * 设备型号
         */
        @JvmStatic
        fun getDeviceModel():String{
            return Build.MODEL
        }

        /**
         * 获取基板名称
         */
        @JvmStatic
        fun getDeviceBoard():String{
            return Build.BOARD
        }

        /**
         * 工业设计名字
         */
        @JvmStatic
        fun getDeviceDevice():String{
            return Build.DEVICE
        }

        /**
         * Returns Build.FINGERPRINT, the string that identifies this exact system build.
         */
        @JvmStatic
        fun getDeviceFubgerprint():String{
            return Build.FINGERPRINT
        }

        /**
         * 判断是否有SIM卡
         * @return false 无可用SIM卡
         */
        @JvmStatic
        fun isSimCard(context: Context):Boolean{
            // An operator code that is null or empty counts as no usable SIM; the toast is shown
            // only on that path, before false is returned.
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            //sim卡运营商
            val simOperator = manager.simOperator
            if(simOperator == null || simOperator.isEmpty()){
                //提示当前无可用SIM卡
                ToastUtil.showBottomStaticShortToast(context,context.resources.getString(R.string.check_your_sim_card))
              return false
            }
            return true
        }

        @JvmStatic
        fun isNetWork(context: Context):Int{
            var netType = NETWORK_NONE
            // activeNetworkInfo is null when no network is up, which leaves the result at
            // NETWORK_NONE, as does an active network where neither Wi-Fi nor mobile reports
            // connected or connecting.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if(networkInfo != null && networkInfo.isAvailable){
                // Wi-Fi wins whenever it is connected or connecting, even if mobile data is also
                // up, so a device with both returns NETWORK_WIFI.
                val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if(wifi != null){
                    val state = wifi.state
                    if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)){
                        return NETWORK_WIFI
                    }
                }
                val mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if(mobile != null){
                    val state = mobile.state
                    val subTypeName = mobile.subtypeName
                    if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)){
                        // The generation comes from the active network's subtype; for example
                        // NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_NR gives 5.
                        netType = when(networkInfo.subtype){
                            TelephonyManager.NETWORK_TYPE_GPRS,//联通2g
                            TelephonyManager.NETWORK_TYPE_EDGE,//移动2g
                            TelephonyManager.NETWORK_TYPE_CDMA,//电信2g
                            TelephonyManager.NETWORK_TYPE_1xRTT,//电信2g
                            TelephonyManager.NETWORK_TYPE_IDEN-> NETWORK_2G //Uncommitted 通用集成数字增强网络制式
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSPAP, //HSPAP 高速率下行分组接入
                            TelephonyManager.NETWORK_TYPE_EHRPD -> NETWORK_3G
                            TelephonyManager.NETWORK_TYPE_LTE-> NETWORK_4G//LTE 长期发展协议(移动) 3G到4G的演变
                            TelephonyManager.NETWORK_TYPE_NR -> NETWORK_5G //5g
                            else -> {
                                // Unlisted subtypes fall back to the mobile entry's subtype name,
                                // compared ignoring case, so "wcdma" still yields NETWORK_3G;
                                // anything else is reported as NETWORK_MOBILE.
                                if(subTypeName.equals("TD-SCDMA",true)
                                    || subTypeName.equals("WCDMA",true)
                                    || subTypeName.equals("CDMA2000",true)){
                                    NETWORK_3G
                                }else{
                                    NETWORK_MOBILE
                                }
                            }
                        }
                    }
                }
            }
            return netType
        }
    }
}

package cn.telvavia.app.httpok

object Urls {
    /**
     * The hosts come from the settings (system properties) cn.telvavia.app.baseurl, .android12url
     * and .cloudurl, each defaulting to the given address.
     * The endpoints below are built from BASEURL once, when Urls is first accessed. Assigning
     * BASEURL later leaves them on the old base.
     */
    var BASEURL = System.getProperty("cn.telvavia.app.baseurl") ?: "https://www.appbox.example/appbox/api/"

    //安卓12内核设置教程界面地址
    var android12Url = System.getProperty("cn.telvavia.app.android12url") ?: "https://www.mirror.example/v8_common/vmos.html"

    /**
     * BASEURL ends in a slash, so each path is appended without a leading one.
     */
    var Login = BASEURL + "user/login"
    var Register = BASEURL + "user/register"

    //发送短信api
    var sendSms = BASEURL + "user/sendSms"

    var RetrievePass = BASEURL + "user/updatePass"
    var getUserInfo = BASEURL + "user/getUserInfo"
    var getRankList = BASEURL + "user/getRankList"
    var getInvitationList = BASEURL + "user/getInvitationList"
    var getExchangeList = BASEURL + "user/getExchangeList"
    var buyExchange = BASEURL + "user/buyExchange"
    var getMyExchangeList = BASEURL + "user/getMyExchangeList"
    var getRechargeInfoList = BASEURL + "user/getRechargeInfoList"
    var submitTask = BASEURL + "user/submitTask"
    var getConfigureNub = BASEURL + "user/getConfigureNub"
    var signIn = BASEURL + "user/signIn"
    var creatOrder = BASEURL + "V8WechatPay/creatOrder"
    var V8AliPay = BASEURL + "V8AliPay/pay"
    var getMyRechargeList = BASEURL + "user/getMyRechargeList"
    var getTaskList = BASEURL + "user/getTaskList"

    //领取充值奖励
    var getRechargeReward = BASEURL + "user/getRechargeReward"
    var getRule = BASEURL + "user/getRule"
    var getInvitation = BASEURL + "user/getInvitation"
    var getRadios = BASEURL + "user/getRadios"
    /**
     * Uses the same V8WechatPay path as creatOrder, but calls creatMyOrder.
     */
    var V8WechatPay = BASEURL + "V8WechatPay/creatMyOrder"
    //注销api
    var cancellation = BASEURL + "user/cancellation"

    /**
     * 获取rom的api
     */
    var romList = BASEURL + "tool/getTools"

    /**
     * This is an absolute URL on a separate host, so BASEURL does not affect it.
     */
    var romYunPanList = "https://api.mirror.example/mirror/api/tool/getBaidus"

    /**
     * 虚拟机配置的api地址
     */
    var vmConfigs = BASEURL + "apkVersionConfig/getInfoByVersionCode"

    /**
     * 我的工具api
     */
    var toolsList = BASEURL + "tool/getToolInfos"

    /**
     * 网页玩机,h5
     */
    var cloudPhoneH5 = System.getProperty("cn.telvavia.app.cloudurl") ?: "https://www.appbox.example/ycyyjsq/api/apkVersion/yunH5"


}

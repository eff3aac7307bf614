/*
 * Holds the event names that are sent through StatisticUtil. Only the string values are what get
 * reported, and some differ from their constant names: RATE_FULL sends "rate_5", and the _5T
 * constants send names beginning with "t5". StatisticExt also uses CLICK_T5_FIRST_VIDEO and
 * CLOSE_T5_FIRST as CommonMMKV keys. Editing either of those two strings therefore changes both
 * the reported name and the stored flag that the dialog loggers read back.
 */
package com.zenletia.fruitmatch.stat

/**
 * Every member is a const String, so Kotlin inlines each value at its use sites; callers must be
 * recompiled after a value changes.
 */
object Event {

    /**
     * 【公共事件】 ====================
     */
    //自然量
    const val ORGANIC = "organic"

    //进入清理页面
    const val ENTER_CLEAN_PAGE = "enter_clean_page"

    //进入扫描页面
    const val ENTER_SCAN_PAGE = "enter_scan_page"

    //开始扫描后进入结果页
    const val ENTER_SCAN_RESULT = "enter_scan_result"

    //进入结果页面
    const val ENTER_RESULT_PAGE = "enter_result_page"


    //点击删除
    const val CLICK_REMOVE = "click_remove"

    //结果页点击继续
    const val CLICK_RESULT_CONTINUE = "click_result_continue"

    // 首次打开APP统计
    const val MY_FIRST_OPEN = "my_first_open"

    //封面页面
    // 封面打开
    const val COVER_PAGE_SHOW = "cover_page_show"

    //封面关闭
    const val COVER_PAGE_REMOVE = "cover_page_remove"

    //开场广告
    // 开场插屏广告请求
    const val INTER_REQUEST = "inter_request"

    //开场插屏广告缓存成功
    const val INTER_REQUEST_SUCCESS = "inter_request_success"

    //开场插屏广告缓存失败
    const val INTER_REQUEST_FAIL = "inter_request_fail"

    //开场插屏广告显示
    const val INTER_AD_SHOW = "inter_ad_show"

    //开场插屏广告关闭
    const val INTER_AD_CLOSE = "inter_ad_close"

    //原生广告请求
    const val NATIVE_REQUEST = "native_request"

    //原生广告缓存成功
    const val NATIVE_REQUEST_SUCCESS = "native_request_success"

    //原生广告缓存失败
    const val NATIVE_REQUEST_FAIL = "native_request_fail"

    //原生广告显示
    const val NATIVE_AD_SHOW = "native_ad_show"

    // 广告类 ==============
    //PASS视频广告请求
    const val PASS_VIDEO_REQUEST = "pass_video_request"

    //PASS视频广告缓存成功
    const val PASS_VIDEO_REQUEST_SUC = "pass_video_request_suc"

    //PASS视频广告缓存失败
    const val PASS_VIDEO_REQUEST_FAIL = "pass_video_request_fail"

    //DEA视频广告请求
    const val DEA_VIDEO_REQUEST = "dea_video_request"

    //DEA视频广告缓存成功
    const val DEA_VIDEO_REQUEST_SUC = "dea_video_request_suc"

    //DEA视频广告缓存失败
    const val DEA_VIDEO_REQUEST_FAIL = "dea_video_request_fail"

    //5T视频广告请求
    const val _5T_VIDEO_REQUEST = "t5_video_request"

    //5T视频广告缓存成功
    const val _5T_VIDEO_REQUEST_SUC = "t5_video_request_suc"

    //5T视频广告缓存失败
    const val _5T_VIDEO_REQUEST_FAIL = "t5_video_request_fail"

    //PASS视频广告看完
    const val FINISH_PASS_VIDEO = "finish_pass_video"

    //DEA视频广告看完
    const val FINISH_DEA_VIDEO = "finish_dea_video"

    //5T视频广告看完
    const val FINISH_5T_VIDEO = "finish_t5_video"

    //领取金币
    const val GET_REWARD_COIN = "get_reward_coin"

    //领取金道
    const val GET_REWARD_DAO = "get_reward_dao"

    /**
     * Event name with no parameters defined in this object; the value is the constant's name in
     * lowercase.
     */
    const val TASK_FIRST7_SUC = "task_first7_suc"

    //5T弹窗首次显示(仅一次)
    const val _5T_FIRST_SHOW = "t5_first_show"

    //提现完成弹窗显示
    const val WIDRAW_FINISH_POP_SHOW = "widraw_finish_pop_show"

    //PASS次数弹窗显示
    const val PASS_POP_SHOW = "pass_pop_show"

    //DEA次数弹窗显示
    const val DEA_POP_SHOW = "dea_pop_show"

    //5T次数弹窗显示
    const val _5T_POP_SHOW = "t5_pop_show"


    //广告弹窗引导点击
    const val CLICK_ADS_POP = "click_ads_pop"

    //PASS提现弹窗关闭
    const val CLOSE_PASS_POP = "close_pass_pop"

    //DEA提现弹窗关闭
    const val CLOSE_DEA_POP = "close_dea_pop"

    //5T提现弹窗关闭
    const val _5T_DEA_POP = "t5_dea_pop"

    //PASS提现弹窗视频引导点击
    const val CLICK_PASS_VIDEO = "click_pass_video"

    //5T弹窗首次点击引导视频(仅一次)
    const val CLICK_T5_FIRST_VIDEO = "click_t5_first_video"


    //DEA提现弹窗视频引导点击
    const val CLICK_DEA_VIDEO = "click_dea_video"

    //5T提现弹窗视频引导点击
    const val CLICK_5T_VIDEO = "click_t5_video"

    //5T弹窗首次关闭(仅一次)
    const val CLOSE_T5_FIRST = "close_t5_first"

    // 用户类 ===================

    const val MY_FIRST_OPEN2 = "my_first_open2"

    //购买用户
    const val BUY_USER = "buy_user"

    //评分弹窗2显示
    const val RATE_SHOW_2 = "rate_show2"

    //关闭评分弹窗2
    const val CLOSE_RATE_SHOW_2 = "close_rate_show2"

    //订阅失败
    const val KH_SUB_FAIL = "kh_sub_fail"

    //显示通知栏
    const val NTF_POP_SHOW = "ntf_pop_show"

    //显示订阅UI
    const val SUB_POP_SHOW = "sub_pop_show"

    //点击订阅UI
    const val SUB_POP_CLICK = "sub_pop_click"


    //【活动】
    //活动弹窗显示
    const val ACTIVITY_POP_SHOW = "activity_pop_show"


    /**
     * 【模块类】====================
     */
    //点击提现
    const val CLICK_WIDRAW = "click_widraw"

    /**
     * Star-click event for the first rating dialog; its counterpart for the second dialog is
     * CLICK_STARS_2, with the same "click_stars" prefix and a numeric suffix.
     */
    const val CLICK_STARS_1 = "click_stars1"

    //评分-不满意
    const val RATE_LOW = "rate_low"

    //评分弹窗1显示
    const val RATE_SHOW_1 = "rate_show1"

    //关闭评分弹窗1
    const val CLOSE_RATE_SHOW_1 = "close_rate_show1"

    //评分-5星
    const val RATE_FULL = "rate_5"

    //显示评分弹窗
    const val RATE_POP_SHOW = "rate_pop_show"

    //获取评价成功
    const val RATE_GET_REVIEW_SUCCESS = "get_review_success"


    /**
     * Star-click event for the second rating dialog, paired with RATE_SHOW_2 and CLOSE_RATE_SHOW_2
     * above.
     */
    const val CLICK_STARS_2 = "click_stars2"

    /**
     * The time-out events from here to LOAD_AD_TIME_OUT share a "_time_out" suffix. Each value is
     * the lowercase form of its constant name.
     */
    const val REMOTE_CONFIG_COU_TIME_OUT = "remote_config_cou_time_out"

    const val DID_API_TIME_OUT = "did_api_time_out"

    const val REFERER_SDK_TIME_OUT = "referer_sdk_time_out"

    const val GP_API_TIME_OUT = "gp_api_time_out"

    const val LOAD_AD_TIME_OUT = "load_ad_time_out"

    //有SIM卡
    const val SIM_YES = "sim_yes"

    //无SIM卡
    const val SIM_NO = "sim_no"

    //国家可用
    const val COU_YES = "cou_yes"

    //国家不可用
    const val COU_NO = "cou_no"

    //获取国家失败 本地发起
    const val COU_GET_LOCAL_ERROR = "cou_get_local_error"

    //获取国家失败 sim卡
    const val COU_GET_SIM_ERROR = "cou_get_sim_error"

    //谷歌回调参数上报
    const val GP_RESULT = "gp_result"

    //singular回调参数上报
    const val SINGULAR_RESULT = "singular_result"


    //自启
    const val SELF_STARTING = "self_starting"

    //用户付费
    const val USER_YES = "user_yes"

    //用户没付费
    const val USER_NO = "user_no"

    //接口请求失败
    const val VISITS_FAIL = "visits_fail"

    //接口请求成功
    const val VISITS_SUC = "visits_suc"

    //订阅成功
    const val KH_SUB_SUCCESS = "kh_sub_success"

    //展示activity前广告加载失败
    const val LOAD_AD_RESULT_BEFORE_SHOW_ACT = "load_ad_fail_before_show_act"


    /**
     * Login outcome events, one for success and one for failure; the values are lowercase copies
     * of the names.
     */
    const val LOGIN_SUC = "login_suc"
    const val LOGIN_FAIL = "login_fail"
}

/*
 * Holds string constants for push: the credentials that PushHelper reads when it configures the
 * SDKs, followed by key and value names for page jumps and message types.
 */
package com.dranevia.push;

public class PushConstants {
    // 多渠道混合推送所用参数
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Channel name given to both UMConfigure.preInit and UMConfigure.init; the two calls read this
     * same constant.
     */
    public static final String CHANNEL = "Umeng";
    public static final String OPPO_KEY = "YOUR_OPPO_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_SECRET";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_KEY";
    public static final String MI_ID = "YOUR_MI_ID";
    public static final String MI_KEY = "YOUR_MI_KEY";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    /**
     * Used twice by PushHelper: as the ACCS app secret in preInit and as the push secret argument
     * of UMConfigure.init.
     */
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";


    /**
     * From here down, each constant's value is its own name in lower case, for example JUMP_TYPE
     * is "jump_type" and OTO_TEACHER_CANCLE is "oto_teacher_cancle". Changing a name therefore
     * does not change the string sent or compared.
     */
    public static final String EXTRA = "extra";
    // 跳转页面定义
    public static final String JUMP_TYPE = "jump_type";
    public static final String OPEN_INDEX = "open_index";
    public static final String SHOP_TYPE = "shop_type";
    public static final String OPEN_MESSAGE_LIST = "open_message_list";
    public static final String URL = "url";
    public static final String DETAIL = "detail";
    public static final String ID = "id";
    public static final String TEMPLATE_TYPE = "template_type";
    public static final String OPEN_WEB_URL = "open_web_url";
    public static final String ORDER_STATUS = "order_status";
    public static final String ORDER_NO_PAY = "order_no_pay";


    //消息定义
    public static final String ORDER_TYPE = "order_type";//订单类型
    public static final String SYSTEM_MESSAGE = "system_message";//系统消息
    public static final String LIVE_OPEN_COURSE = "live_open_course";//直播课开课提醒
    public static final String OTO_BEFORE_START = "oto_before_start";//预约课上课提醒
    public static final String OTO_OPEN_NEXT_WEEK = "oto_open_next_week";//预约课放出下周排班提醒
    public static final String OTO_TEACHER_CANCLE = "oto_teacher_cancle";//老师取消课程
    public static final String OTO_CONNECT_NEW_MSG = "oto_connect_new_msg";//连麦客新消息提醒
    public static final String OTO_PAY_SUCCESS = "oto_pay_success";//支付成功后推送
    public static final String OTO_ORDER_REFUND_SUCCESS = "oto_order_refund_success";//订单退款成功后推送
    public static final String CANCEL_ORDER = "cancel_order";//订单取消提醒消息
    public static final String REFUND_FAIL = "refund_fail";//退款失败
    public static final String REFUND_SUCCESS = "refund_success";//退款成功
    public static final String TEACHER_ID = "teacher_id";
    public static final String USER_CANCEL_COURSE_ORDER = "user_cancel_course_order";//用户取消课程订单
}

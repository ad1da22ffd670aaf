/*
 * Holds the app-wide constants: keys paired with their string option values, signaling and
 * parameter-category codes, storage paths, the index letters and a table from business-type codes
 * to display names. Everything is static. The business-name map is filled by a static initializer.
 * SD_CARD_ROOT is computed by getSDPath() once, when the class is first loaded, so it reflects the
 * storage state at that moment and is not refreshed later. Most flags are strings such as "0" and
 * "1" rather than booleans, so callers compare them with equals against these constants.
 */
package com.valmezo.rhtx.wpzs.constant;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用常量
 *
 */
public class CommonConstants {
    // 排序方式
    public static enum OrderType {
        /**
         * ASC keeps the natural order; TemplateContant.CompareSMSTemplateInfo checks for DESC and
         * negates each comparison result.
         */
        ASC, DESC
    }

    // 最近生日纪录ID
    public final static String CG_BIRTHDAY_ID = "CG_BIRTHDAY_ID";
    // 最近生日名称
    public final static String CG_BIRTHDAY_NAME = "最近生日";
    // 最近生日纪录拼音首字母
    public final static String CG_BIRTHDAY_PYM = "srz";
    // 最近生日纪录全拼
    public final static String CG_BIRTHDAY_FULLPYM = "shengrizu";
    // 最近生日纪录上次访问时间
    public final static String CG_BIRTHDAY_LAST_ACCESS = "CG_BIRTHDAY_LAST_ACCESS";
    // 最近生日纪录上次访问日期范围
    public final static String CG_BIRTHDAY_LAST_RANGE = "CG_BIRTHDAY_LAST_RANGE";

    // 数据同步告警方式
    public final static String DATA_SYNC_MAN = "0";
    /**
     * The three sync modes are the distinct strings "0", "1" and "2", so a stored mode has to be
     * matched with equals, not by reference.
     */
    public final static String DATA_SYNC_ALERT = "1";
    public final static String DATA_SYNC_AUTO = "2";

    // 错误信息类型
    public final static String ERROR_INFO_TYPE_SYNC_DATA = "1";
    public final static String ERROR_INFO_TYPE_UNCAUGHT = "99";

    // 企业等级(1：普通，2：处理中)
    public final static String ENT_LEVEL_NORMAL = "1";
    public final static String ENT_LEVEL_PROCESSING = "2";

    // 站内信：生日提醒设置(1：当天，2：本周，3：本月)
    public static final String KEY_BIRTHDAY_PROMPT = "key_birthday_prompt";
    /**
     * These range codes are strings, so they can be stored directly as the value under
     * KEY_BIRTHDAY_PROMPT and read back without parsing.
     */
    public static final String VALUE_BIRTHDAY_PROMPT_DAY = "1";
    public static final String VALUE_BIRTHDAY_PROMPT_WEEK = "2";
    public static final String VALUE_BIRTHDAY_PROMPT_MONTH = "3";
    // 站内信：生日提醒上次访问时间
    public final static String KEY_LAST_BIRTHDAY_PROMPT = "key_last_birthday_prompt";

    // 站内信：百酷消息设置(0：关闭，1：提醒)
    public static final String KEY_BAIKUMSG_PROMPT = "key_baikumsg_prompt";
    public static final String VALUE_BAIKUMSG_PROMPT_ON = "1";
    /**
     * Unlike the birthday range codes, these on/off switches use "1" for on and "0" for off, and
     * the template, contact-detection and screen settings below repeat that pairing.
     */
    public static final String VALUE_BAIKUMSG_PROMPT_OFF = "0";

    // 站内信：短信模板更新设置(0：关闭，1：提醒)
    public static final String KEY_SMS_TEMPLATE = "key_sms_template";
    public static final String VALUE_SMSTEMPLATE_PROMPT_ON = "1";
    public static final String VALUE_SMSTEMPLATE_PROMPT_OFF = "0";

    // 设置项：通讯录检测设置(0：关闭，1：打开)
    public static final String KEY_DETECT_CONTACTS = "key_detect_contacts";
    public static final String VALUE_DETECT_CONTACTS_ON = "1";
    public static final String VALUE_DETECT_CONTACTS_OFF = "0";

    // 设置项：播放屏幕常亮(0：关闭，1：打开)
    public static final String KEY_PLAY_SCREEN = "key_play_screen";
    public static final String SETTING_PLAY_SCREEN_ON = "1";
    public static final String SETTING_PLAY_SCREEN_OFF = "0";

    // 设置项：短信签名-设置开关
    public static final String KEY_SETTING_SMS_SIGNATURE_SWITCH = "key_setting_sms_signature_switch";

    // 设置项：短信签名-自动添加、手动添加(auto:自动添加、confirm:手动添加)
    public static final String KEY_SETTING_SMS_SIGNATURE_TYPE = "key_setting_sms_signature_type";
    /**
     * One of these two strings is the value expected under KEY_SETTING_SMS_SIGNATURE_TYPE.
     */
    public static final String SMSEXPORT_STRATEGY_AUTO = "auto";
    public static final String SMSEXPORT_STRATEGY_CONFIRM = "confirm";

    // 设置项：短信签名-内容
    public static final String KEY_SETTING_SMS_SIGNATURE_NAME = "key_setting_sms_signature_name";

    // 设置项：短信签名-状态
    public static final String KEY_SETTING_SMS_SIGNATURE_STATUS = "key_setting_sms_signature_status";

    // 设置项：短信签名-提示信息
    public static final String KEY_SETTING_SMS_SIGNATURE_MSG = "key_setting_sms_signature_msg";

    // 设置项：广点通id
    public final static String KEY_SETTING_ADID = "key_setting_adid";
    public final static String VALUE_ADID_GD = "2";

    // 设置项：广告通讯录日期
    public final static String KEY_SETTING_ADKBOOK_DATE = "key_setting_adkbook_date";

    // 是否上报信令：
    public final static String VALUE_SUBMIT_SIGNALING_TRUE = "0";

    // 设置项：应用节点地址
    public final static String KEY_SETTING_APPNODEURL = "key_setting_appnodeurl";

    // 设置项：SDID
    public final static String KEY_SETTING_SDID = "key_setting_sdid";

    // 信令：用户角色
    public final static String USER_ROLE_SUBUSER = "6";

    // 字符串形式的布尔值
    public final static String VALUE_STRING_TRUE = "true";
    /**
     * String.equals is case-sensitive, so a stored "TRUE" would not match VALUE_STRING_TRUE.
     */
    public final static String VALUE_STRING_FALSE = "false";

    // 参数类别：登录平台
    public final static String T_PARAMETER_CATEGORY_LOGIN_PLATFORM = "004";

    // 信令：登陆平台号：
    public final static String VALUE_PLATFORM_SH_TELECOM = "wp.platform-one.example";
    public final static String VALUE_PLATFORM_JS_TELECOM = "203.0.113.10:8080";
    public final static String VALUE_PLATFORM_HLJ_UNICOM = "203.0.113.11:8080";
    public final static String VALUE_PLATFORM_HN_UNICOM = "203.0.113.12:8080";
    public final static String VALUE_PLATFORM_ZJ_TELECOM = "platform-two.example";

    // 信令：运营商名称
    public final static String VALUE_CARRIER_TELECOM = "China Telecom";
    public final static String VALUE_CARRIER_UNICOM = "China Unicom";

    // 参数类别：企业号码
    public final static String T_PARAMETER_CATEGORY_ENT_NUMBER = "003";

    // 信令：是否有活动
    public final static String VALUE_HAS_ACTIVITY_TRUE = "1";
    /**
     * The activity flag uses "1"/"0" like the switches above, while the activity type below uses
     * "1" and "2", so the two sets must not be mixed up.
     */
    public final static String VALUE_HAS_ACTIVITY_FALSE = "0";

    // 版本名称：商户通
    public final static String VALUE_VERSION_NAME_SHT = "商户通";
    public final static String KEY_VERSION_NAME_SHT = "key_version_name_sht";

    // 版本名称：旺铺助手
    public final static String VALUE_VERSION_NAME_WPZS = "旺铺助手";
    public final static String KEY_VERSION_NAME_WPZS = "key_version_name_wpzs";

    // 参数类别：设置
    public final static String T_PARAMETER_CATEGORY_SETTING = "002";

    // 是否集成百酷
    public final static String VALUE_BAIKU_INTEGRATED_FALSE = "1";
    public final static String VALUE_BAIKU_INTEGRATED_TRUE = "0";

    // 信令：企业信息标志ID
    public final static String T_PARAMETER_CATEGORY_ENTINFO = "001";

    // 信令：运营商MCC+MNC：
    public final static String VALUE_MCC_MNC_UNICOM = "46001";
    /**
     * Each MCC+MNC value is five digits: a three-digit country code followed by a two-digit
     * network code, so a value read from the device can be compared as a whole string.
     */
    public final static String VALUE_MCC_MNC_TELECOM_03 = "46003";
    public final static String VALUE_MCC_MNC_TELECOM_CDMA2K = "46005";

    // 信令：是否集成EWAP：
    public final static String VALUE_EWAP_TYPE_EWAP = "ewap";
    public final static String VALUE_EWAP_TYPE_SJMP = "sjmp";
    /**
     * The EWAP type is a lowercase word rather than a numeric code, with "none" marking the case
     * where neither integration is present.
     */
    public final static String VALUE_EWAP_TYPE_NONE = "none";

    // 信令：活动类型：
    public final static String VALUE_ACTIVITY_TYPE_INVITE = "1";
    public final static String VALUE_ACTIVITY_TYPE_OTHER = "2";

    // 站内信：是否显示推广标题
    public final static boolean PROMOTION_TITLE_IS_SHOWN = true;

    // app更新相关
    public final static String APP_FOLDER = "WPZS";
    public final static String APP_FILE_DOWNLOAD_PATH = "sdcard/ZCB_APK";

    // SD卡根路径
    public final static String SD_CARD_ROOT = getSDPath();

    // 单条短信的字数
    public final static int SMS_ONE_ITEM_WORDS = 70;

    // 索引字母
    public static final String[] LETTERS = {"-99", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    // 图片清理前的延迟
    public static final int PIC_DELAY_BEFORE_PURGE = 30000;

    // 业务类型名称
    static public Map<String, String> businessName = new HashMap<String, String>();

    static {
        // Keys are the three-digit codes "101" to "110". Looking up any other code returns null,
        // so callers need a fallback. The map is a plain mutable HashMap, so a put from anywhere
        // changes it for every reader.
        businessName.put("101", "购物");
        businessName.put("102", "餐饮");
        businessName.put("103", "休闲娱乐");
        businessName.put("104", "日常服务");
        businessName.put("105", "旅游");
        businessName.put("106", "住宿");
        businessName.put("107", "汽车");
        businessName.put("108", "医疗");
        businessName.put("109", "教育");
        businessName.put("110", "其他");
    }

    /**
     * 获取存储卡的路径
     */
    public static String getSDPath() {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // An empty string rather than null means no mounted storage, so callers check for "" and
        // not for null.
        String sdPath = "";
        if (sdCardExist) {
            // This is reached only when the state is exactly MEDIA_MOUNTED; a read-only mount
            // (MEDIA_MOUNTED_READ_ONLY) is treated as absent.
            sdPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdPath;
    }

}

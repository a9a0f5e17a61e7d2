/*
 * Holds constants shared across the app: Handler message codes, millisecond timers, server hosts
 * and ports, screen and intent codes, storage keys, error codes and lock-manager filter values.
 * Most members are static final. ISDEBUG, doNoiseSupp, APP_VERSION and CODE_SERVER_ALI are plain
 * static fields, so they act as global state that any class can read or reassign at runtime.
 */
package lbr;

public class JConstants {

    /**
     * Boxed Boolean rather than boolean, so it can be assigned null, and any later unboxed read
     * such as if (ISDEBUG) would then throw NullPointerException.
     */
    public static  Boolean ISDEBUG = false;
    public static boolean doNoiseSupp = true;
    public static final Float promptBgTrans = 0.7f;
    /**
     * Stays null until some code assigns it, so readers must handle the null case.
     */
    public static String APP_VERSION = null;

    /**
     * Handler.what codes run from 1000 to 1007 with no repeats, so one Handler can switch on them;
     * a new code needs a value outside this range.
     */
    public final static int HANDLE_WHAT_UPGRADE_SEND_CHECK_REQUEST = 1000;
    public final static int HANDLE_WHAT_UPGRADE_FIRST_DELAY_SEND_CHECK_REQUEST = 1001;
    public final static int HANDLE_WHAT_UPGRADE_REPORT_TIMEOUT_CHECK = 1002;
    public final static int HANDLE_WHAT_UPGRADE_REQUEST_TIMEOUT_CHECK = 1003;
    public final static int HANDLE_WHAT_VIDEO_IMAGE_UPDATE = 1004;
    public final static int HANDLE_WHAT_VIDEO_DELAY_PLAY = 1005;
    public final static int HANDLE_WHAT_lOCK_MANAGER_REQ_REFRESH_TIMEOUT = 1006;

    public final static int HANDLE_WHAT_lOCK_MANAGER_GPS_REFRESH = 1007;

    /**
     * Base unit for the millisecond timers below: each COUNT_DOWN value equals its named seconds
     * times this, e.g. 30 * 1000 = 30000.
     */
    public final static int ONE_SECOND_IN_MILLIS = 1000;

    /**
     * Holds the bare number 60, whereas COUNT_DOWN_60 already holds 60000, so the two cannot be
     * swapped for each other.
     */
    public static final int VCODE_TIMEOUT = 60;

    public static final int AUDIO_FRAME_LEN =1280;

    /**
     * 设备在线状态参数
     * unknown:未知，offline:离线，online:在线
     */
    public static final int DEV_ONLINE_STATE_UNKNOWN=0;
    /**
     * Unknown is 0, the default of an unset int field, so a device whose state was never filled in
     * reads as unknown rather than offline.
     */
    public static final int DEV_ONLINE_STATE_OFFLINE=1;
    public static final int DEV_ONLINE_STATE_ONLINE=2;

    /**
     * Unlike the two final hosts below, this field is not final, so the code server host can be
     * switched at runtime; code that copied it earlier keeps the old value.
     */
    public static String CODE_SERVER_ALI = "203.0.113.10";
    public static final String CODE_SERVER_PRODUCTION = "203.0.113.10";
    public static final String CODE_SERVER_TEST = "203.0.113.10";

    public static final String CODE_SERVER_200="192.168.1.200";
    /**
     * The same port is kept both as a String and as an int; change both together.
     */
    public static final String CODE_SERVER_PORT = "9083";
    public static final int CODE_SERVER_PORT_INT = 9083;
    /**
     * JCloudSocketHandler compares remote ports against the literal 9081 rather than this
     * constant, so changing this value alone would make it treat that connection like any other.
     */
    public static final int CODE_SERVER_GET_VERSION_PORT_INT = 9081;
    public static final String CODE_SERVER_PORT_device = "9082";

    public static final String VISION_SERVER_IP_TEST = "203.0.113.10";
    public static final String VISION_SERVER_PATH_DEF = "/service/imageai/ai";
    public static final String VISION_SERVER_PORT_TEST = "8001";

    //通信检图、生产
    public static final String VISION_SERVER_IP_COMM = "203.0.113.20";
   public static final String VISION_SERVER_IP_LOCAL = "127.0.0.1";
    public static final String VISION_SERVER_PORT = "8012";

    /**
     * 用户权限
     */
    public static final int PERMISSION_ROOT=0;
    /**
     * Shares the value 0 with PERMISSION_ROOT, so a comparison on the number cannot tell the two
     * apart.
     */
    public static final int PERMISSION_ADMIN=0;
    public static final int PERMISSION_OPERATER=1;
    public static final int PERMISSION_GUEST=2;

    //cid
    public static final String CID_JED="1000";

    //主页面FragmentType
    public static final int MYFRAGMENT_TYPE_VIDEO = 1;
    public static final int MYFRAGMENT_TYPE_REALDATA = 2;
    public static final int MYFRAGMENT_TYPE_SENSOR = 3;
    public static final int MYFRAGMENT_TYPE_LOCATION = 4;
    public static final int MYFRAGMENT_TYPE_EVENT = 5;
    public static final int MYFRAGMENT_TYPE_REPLAY = 6;
    public static final int MYFRAGMENT_TYPE_HISTORYDATA = 7;
    public static final int MYFRAGMENT_TYPE_DEVICELIST = 8;
    public static final int MYFRAGMENT_TYPE_VISION_DATA = 9;

    //remote server error code
    public static final int ERROR_CONECTION_TIMEOUT = 40000;
    public static final int ERROR_COMMUNICATION_FAIL = 40001;
    public static final int ERROR_CONECTION_FAIL = 40002;

    /**
     * User-facing texts that go with the timeout and failure error codes above.
     */
    public static final String CMD_CONECTION_TIMEOUT = "命令服务器连接超时";
    public static final String CMD_CONECTION_FAIL = "命令服务器连接中断";

    //push type
    public static final String PUSHTYPE_BAIDU = "1";
    public static final String PUSHTYPE_GETUI = "4";

    //Phone type
    public static final String PHONETYPE_ANDROID = "1";

    /**
     * Key strings under which values are stored; changing the string rather than the constant name
     * makes lookups miss values saved under the old key.
     */
    public static final String PREF_DEVNAME = "PREF_DEVNAME";
    public static final String PREF_DEVPASSWORD = "PREF_DEVPASSWORD";
    /**
     * The stored key text is HAS_DEV, which differs from the constant's name.
     */
    public static final String PREF_HasDev = "HAS_DEV";
    public static final String PREF_PASSWORD = "PREF_PASSWORD";
    public static final String PREF_PHONE_NUMBER = "PREF_PHONE_NUMBER";

    //SharePreference
    public static final String SP_STRING_ORGANIZATION = "organization";
    public static final String SP_STRING_ORGANIZATION_ID = "organizationId";

    /**
     * 倒计时
     */
    public static final int COUNT_DOWN_10 = 10000;
    public static final int COUNT_DOWN_30 = 30000;
    public static final int COUNT_DOWN_40 = 40000;
    public static final int COUNT_DOWN_60 = 60000;
    /**
     * Written as a product: 3 * 60 * 1000 = 180000 milliseconds, that is three minutes.
     */
    public static final int COUNT_DOWN_3M = 3 * 60 * 1000;
    public static final int IMAGE_UPDATE = 50000;

    /**
     * Both intent sequences give 0 to NONE, so an int read with a default of 0 means no model or
     * no value; model codes stop at 7 and value codes at 12.
     */
    public static final int INTENT_EXTRA_MODEL_NONE = 0;
    public static final int INTENT_EXTRA_MODEL_GROUP_CREATE = 1;
    public static final int INTENT_EXTRA_MODEL_GROUP_SET = 2;
    public static final int INTENT_EXTRA_MODEL_USERINFO = 3;
    public static final int INTENT_EXTRA_MODEL_ORGANIZATION = 4;
    public static final int INTENT_EXTRA_MODEL_HOME = 5;
    public static final int INTENT_EXTRA_MODEL_DEVICE_CONFIG = 6;
    public static final int INTENT_EXTRA_MODEL_SENSOR = 7;

    public static final int INTENT_EXTRA_VALUE_NONE = 0;
    public static final int INTENT_EXTRA_VALUE_GROUP_NAME = 1;
    public static final int INTENT_EXTRA_VALUE_USER_NAME = 2;
    public static final int INTENT_EXTRA_VALUE_USER_PASSWD = 3;
    public static final int INTENT_EXTRA_VALUE_USER_SN = 4;
    public static final int INTENT_EXTRA_VALUE_DEVICE_NAME = 5;
    public static final int INTENT_EXTRA_VALUE_OBJ_DETECT_INTERVAL = 6;
    public static final int INTENT_EXTRA_VALUE_LOCK_PASSWD = 7;
    public static final int INTENT_EXTRA_VALUE_SENSOR_NAME = 8;
    public static final int INTENT_EXTRA_VALUE_SENSOR_SHORT_LIMIT = 9;
    public static final int INTENT_EXTRA_VALUE_SENSOR_EARTH_LIMIT = 10;
    public static final int INTENT_EXTRA_VALUE_SENSOR_TEMP_LIMIT = 11;
    public static final int INTENT_EXTRA_VALUE_SENSOR_REMOTE_CTRL = 12;

    /**
     * Sender and receiver must use the same key text.
     */
    public static final String INTENT_EXTRA_PARAM = "INTENT_EXTRA_PARAM";
    public static final String INTENT_EXTRA_KEY_PARAM_CONFIG_GROUP_NAME = "PARAM_CONFIG_GROUP_NAME";

    public static final String COMMENT_TYPE = "0";
    public static final String REPLY_TYPE = "1";

    /**
     * The direction flags are strings, with "1" meaning before and "0" meaning after, so compare
     * them with equals rather than ==.
     */
    public static final String COMMENT_DIRECTION_TIME_BEFORE = "1";
    public static final String COMMENT_DIRECTION_TIME_AFTER = "0";

    public static final String LOCK_MANAGER_OPEN_LOCK_TYPE_BLUETOOTH = "蓝牙开锁";
    public static final String LOCK_MANAGER_OPEN_LOCK_TYPE_GPS = "定位开锁";


    /**
     * 销控道警框界面搜索条件
     */
    /** 状态全部 */
    public final static int LOCK_MANAGER_STATE_ALL = 0;
    /** 状态进行中 */
    public final static int LOCK_MANAGER_STATE_PROCESSING = 1;
    /** 状态已完成 */
    public final static int LOCK_MANAGER_STATE_COMPLETE = 2;

    /** 所属全部 */
    public final static int LOCK_MANAGER_WHOSE_ALL = 2;
    /** 所属待审批 */
    public final static int LOCK_MANAGER_WHOSE_APPROVE = 1;
    /** 所属我发起的 */
    public final static int LOCK_MANAGER_WHOSE_SPONSOR = 0;

    /** 过滤不完整信息 */
    public final static int LOCK_MANAGER_FILTER_INCOMPLETE = 1;
    /** 过滤完整信息 */
    public final static int LOCK_MANAGER_FILTER_COMPLETE = 2;
    /** 过滤全部信息 */
    public final static int LOCK_MANAGER_FILTER_ALL = 3;

    /** 审批状态 */
    public final static int LOCK_MANAGER_LOCK_RUN_STATE_APPROVE = 0;
    /** 进入运行状态 */
    public final static int LOCK_MANAGER_LOCK_RUN_STATE_RUNNING = 1;
    /** 进入维修状态 */
    public final static int LOCK_MANAGER_LOCK_RUN_STATE_REPAIR = 2;

}

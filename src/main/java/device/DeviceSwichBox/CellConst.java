/*
 * Defines the string keys that identify cabinet drawing parts, in three groups: ELEMENT_
 * background element types, TYPE_ variable types and MODEL_ variable models. Code compares stored
 * strings against these values with equals, as BackgroundElement.getBitbmp does for the ELEMENT_
 * group, so the string value, not the field name, is what must match. Most fields are public
 * static but not final, so any class can reassign them at runtime and change every later
 * comparison.
 */
package device.DeviceSwichBox;

public class CellConst {
    //cabinet background item type

    public static String ELEMENT_WINDOW_OPERATOR = "WINDOW_OPERATOR";//端口条操作
    /**
     * This key, ELEMENT_WINDOW_OPERATOR and every other ELEMENT_ key except CIRCLE, RECT,
     * LINEBLACK and LINERED select one mipmap image each in BackgroundElement.getBitbmp, twelve in
     * all.
     */
    public static String ELEMENT_WINDOW_EARTH = "WINDOW_EARTH";//端口条电源检测
    public static String ELEMENT_SWITCH_ENABLE = "SWITCH_ENABLE";//端口条可操作
    /**
     * CIRCLE, RECT, LINEBLACK and LINERED have no image branch, so getBitbmp returns null for
     * elements of these types.
     */
    public static String ELEMENT_CIRCLE = "CIRCLE";//圆形背景元素
    public static String ELEMENT_RECT = "RECT"; //矩形背景元素
    public static String ELEMENT_LINEBLACK = "LINEBLACK";//如果连接这背景元素，则颜色是黑色
    public static String ELEMENT_LINERED = "LINERED";//如果连接这背景元素，则颜色是红色。
    public static String ELEMENT_CABINET_LOGO = "CABINET_LOGO";//柜子logo图标
    public static String ELEMENT_FLAG_CAP = "FLAG_CAP";//铜帽旗心
    public static String ELEMENT_FLAG_GROUD = "FLAG_GROUD";//铜地旗心
    public static String ELEMENT_FLAG_LINEGROUD = "FLAG_LINEGROUD";//小虚线
    public static String ELEMENT_LINE_CAP = "LINE_CAP";//大虚线
    public static String ELEMENT_BUTTON_RED = "BUTTON_RED";//急停
    public static String ELEMENT_BUTTON_BLACK = "BUTTON_BLACK";//黑色按钮
    public static String ELEMENT_BUTTON_GREEN = "BUTTON_GREEN";//绿色按钮
    public static String ELEMENT_DOOR_LOCK = "DOOR_LOCK";//柜门电锁图标


    //variable type 变量类型
    public static String TYPE_RECT_BLACK = "TYPE_RECT_BLACK"; //黑色矩形
    /**
     * TYPE_ values are distinct strings from MODEL_ values with similar names. For example,
     * TYPE_RECT_RED holds "TYPE_RECT_RED" and MODEL_RECT_RED holds "MODEL_RECT_RED", so a type key
     * never equals a model key.
     */
    public static String TYPE_RECT_RED = "TYPE_RECT_RED";//红色矩形
    public static String TYPE_LIGHT_RED = "TYPE_LIGHT_RED";//红色灯矩形区域
    public static String TYPE_LIGHT_GREEN = "TYPE_LIGHT_GREEN";//绿色灯矩形区域
    public static String TYPE_VOLT = "TYPE_VOLT";//电压数据
    public static String TYPE_CURRENT = "TYPE_CURRENT";//电流数据
    public static String TYPE_PROTECT_LED = "TYPE_PROTECT_LED";//安环红色指示灯
    public static String TYPE_PROTECT_SCREEN = "TYPE_PROTECT_SCREEN";//安环挂重投切屏蔽
    public static String TYPE_EARTH_DETECT = "TYPE_EARTH_DETECT";//安环接地检测
    public static String TYPE_PROTECT = "TYPE_PROTECT";//安环挂重
    public static String TYPE_POWER_DETECT = "TYPE_POWER_DETECT";//柜体检测
    public static String TYPE_ENERGY_STORAGE = "TYPE_ENERGY_STORAGE";//储能放电开关
    public static String TYPE_SHORTCUT = "TYPE_SHORTCUT";//快速投切
    public static String TYPE_AIR_PRESSURE = "TYPE_AIR_PRESSURE";//气压数据
    public static String TYPE_SWITCH = "TYPE_SWITCH";//普通开关
    public static String TYPE_FLAG_TEXT = "TYPE_FLAG_TEXT";//旗心文本

    /**
     * These seven keys are final, unlike the rest, so they are compile-time constants that can
     * serve as switch case labels and cannot be reassigned. The stored value here is
     * "TYPE_LORA_TEMPRETRUE", spelled differently from the field name, and that value is what
     * comparisons match.
     */
    public static final String TYPE_LORA_TEMPERATURE = "TYPE_LORA_TEMPRETRUE";//l-lora温湿度
    public static final String TYPE_24V_INPUT = "TYPE_24V_INPUT";//l-lora 24V输入开关
    public static final String TYPE_24V_OUTPUT = "TYPE_24V_OUTPUT";//l-lora 24V输出开关
    public static final String TYPE_TEMP_EARTH = "TYPE_TEMP_EARTH";//l-电阻丝
    public static final String TYPE_DOORLOCK = "TYPE_DOORLOCK";//柜门电锁
    public static final String TYPE_DEHUMIDIFIER = "TYPE_DEHUMIDIFIER";//除湿机
    public static final String TYPE_EARTH_TEMPRETRUE = "TYPE_EARTH_TEMPRETRUE";//l-接地温度
    //model type 变量模型
    public static String MODEL_RECT_BLACK = "MODEL_RECT_BLACK"; //黑色矩形
    /**
     * MODEL_ keys name variable models. Like the non-final TYPE_ keys, they are matched by value
     * and can be reassigned.
     */
    public static String MODEL_RECT_RED = "MODEL_RECT_RED";//红色矩形
    public static String MODEL_MANUAL_SWITCH = "MODEL_MANUAL_SWITCH";//手动开关入网状态
    public static String MODEL_LIGHT_RED = "MODEL_LIGHT_RED";//旗心区域灯
    public static String MODEL_LIGHT_GREEN = "MODEL_LIGHT_GREEN";//接地旗心区域灯

    public static String MODEL_IOINPUT = "MODEL_IOINPUT";//IO 输入
    public static String MODEL_IOOUTPUT = "MODEL_IOOUTPUT";//IO 输出
    public static String MODEL_VOLT = "MODEL_VOLT";
    public static String MODEL_CURRENT = "MODEL_CURRENT";
    public static String MODEL_ENERGY_STORAGE = "MODEL_ENERGY_STORAGE";
    public static String MODEL_ROKER_SWITCH = "MODEL_ROKER_SWITCH";
    public static String MODEL_LED_RED = "MODEL_LED_RED";
    public static String MODEL_REMOTE_STATUS = "MODEL_REMOTE_STATUS";
    public static String MODEL_REMOTE_CTRL = "MODEL_REMOTE_CTRL";
    public static String MODEL_DOOR_FRONT = "MODEL_DOOR_FRONT";
    public static String MODEL_DOOR_BESIDE = "MODEL_DOOR_BESIDE";
    public static String MODEL_LOCK = "MODEL_LOCK";
    public static String MODEL_CURRENT_A = "MODEL_CURRENT_A";//a相电流
    public static String MODEL_CURRENT_B = "MODEL_CURRENT_B";//b相电流
    public static String MODEL_CURRENT_C = "MODEL_CURRENT_C";//c相电流
    public static String MODEL_CURRENT_Z = "MODEL_CURRENT_Z";//总电流
    /**
     * MODEL_TEMP_A to MODEL_TEMP_Z follow the same A, B, C, Z suffixes as the MODEL_CURRENT_ keys
     * above.
     */
    public static String MODEL_TEMP_A = "MODEL_TEMP_A";
    public static String MODEL_TEMP_B = "MODEL_TEMP_B";
    public static String MODEL_TEMP_C = "MODEL_TEMP_C";
    public static String MODEL_TEMP_Z = "MODEL_TEMP_Z";
    public static String MODEL_EARTH_SCREEN = "MODEL_EARTH_SCREEN";//接地屏蔽
    public static String MODEL_EARTH_LIMIT = "MODEL_EARTH_LIMIT";//接地极限
    public static String MODEL_SHORT = "MODEL_SHORT";//短接
    public static String MODEL_SHORT_LIMIT = "MODEL_SHORT_LIMIT";//短接极限
    public static String MODEL_TEMP_LIMIT = "MODEL_TEMP_LIMIT";//温升极限
    /**
     * The value is "MODEL_TEMPRETURE", not the field name's spelling, so a string
     * "MODEL_TEMPERATURE" would not equal this key.
     */
    public static String MODEL_TEMPERATURE = "MODEL_TEMPRETURE";//温度
    public static String MODEL_HUMINITY = "MODEL_HUMINITY";//湿度
    public static String MODEL_AIR_PRESSURE = "MODEL_AIR_PRESSURE";//气压
    public static String MODEL_TEXT = "MODEL_TEXT";//文本显示格式
    public static String MODEL_DEHUMIDIFIER_RUNSTATUS = "MODEL_DEHUMIDIFIER_RUNSTATUS";//除湿机运行状态
    public static String MODEL_DEHUMIDIFIER_ERRORSTATUS = "MODEL_DEHUMIDIFIER_ERRORSTATUS";//除湿机故障状态
}

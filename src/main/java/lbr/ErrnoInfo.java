/*
 * Turns integer error numbers into Chinese messages, using a lazily created singleton that holds
 * two HashMaps: a general table and an IoT sensor table. A full code carries a module base in its
 * high 16 bits and a per-module index in its low 16 bits. getErrStrByErrNo sends sensor-module
 * codes whose index falls below the sensor table's size to that table, keyed by the full code.
 * Every other code maps to the single generic failure entry. A missing entry falls back to a text
 * carrying the raw number. printErrInfo writes both tables to the debug log.
 */
package lbr;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrnoInfo {
    //错误类型
    public final static int ERROR_TYPE_NULL = 0;
    public final static int ERROR_TYPE_INVALIDINDEX = 1;
    public final static int ERROR_TYPE_NOSUPPORTCMD = 2;
    public final static int ERROR_TYPE_INVALIDVALUE = 3;
    public final static int ERROR_TYPE_OTHER = 4;

    /**
     * Set on the first getInstance call; the constructor is public, so separately built instances
     * each fill their own tables.
     */
    private static ErrnoInfo sInstance;

    private Map<Integer, ErrorEntry> errorStrs;

    private Map<Integer, ErrorEntry> iotSensorErrorStrs;

    /**
     * Lookups return only the Chinese text through getChnStr; the number, type, res and English
     * text are stored alongside it.
     */
    private class ErrorEntry {
        private int errNo;
        private int errType; //错误类型，包括不支持该命令，值范围非法等
        private int res;
        String engStr; //英文描述
        String chnStr; //中文描述

        public ErrorEntry(int errno, int errtype, int res, String engstr,
                          String chnstr) {
            this.errNo = errno;
            this.errType = errtype;
            this.res = res;
            this.engStr = engstr;
            this.chnStr = chnstr;
        }

        public String getChnStr() {
            return chnStr;
        }
    }

    /**
     * Module bases; a full code shifts a base into the high 16 bits, as EIOT_SENSOR_PASSWD_ERR
     * does with EBASE_IOT_SENSOR.
     */
    public final static int EBASE_CLI = 1002;
    public final static int EBASE_USP = 1000;
    public final static int EBASE_NMAGENT = 1001;
    public final static int EBASE_SNMP = 1003; // SNMP
    public final static int EBASE_TEST = 1004;

    public final static int EBASE_IOT_COMM = 1005; // iot-comm
    public final static int EBASE_IOT_REALPLAY = 1006;
    public final static int EBASE_IOT_REPLAY = 1007;
    public final static int EBASE_IOT_AUDIO = 1008;
    public final static int EBASE_IOT_VISION = 1009;
    public final static int EBASE_IOT_SENSOR = 1010;
    public final static int EBASE_IOT_FAN = 1011;
    public final static int EBASE_IOT_MOTO = 1012;
    public final static int EBASE_IOT_VIDEO = 1013;
    public final static int EBASE_IOT_DEV_SYS = 1014;
    public final static int EBASE_IOT_RETEL = 1015; // iot-retele
    public final static int EBASE_IOT_SOCKUNION = 1016; // iot-sockunion
    public final static int EBASE_IOT_LTE = 1017; // iot-lte

    //IOT ENM error code
    public final static int EIOT_ENM_INVALIDE_ERR = 65601536;

    // iot sensor
    public final static int EIOT_SENSOR_PASSWD_ERR = (EBASE_IOT_SENSOR << 16);

    /**
     * Each map must exist before its init method fills it, so this order is required.
     */
    public ErrnoInfo() {
        errorStrs = new HashMap<>();
        initErrorStrs();
        iotSensorErrorStrs = new HashMap<>();
        initIotSensorErrorStrs();
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ErrnoInfo getInstance() {
        if (sInstance == null)
            sInstance = new ErrnoInfo();
        return sInstance;
    }

    public String getErrStrByErrNo(int erno) {
        String strReturn;
        Integer eno;
        ErrorEntry errEntry;

        // Example: EIOT_SENSOR_PASSWD_ERR is 1010 << 16 = 66191360. Its low bits give index 0, and
        // (erno - eno) >> 16 gives 1010, so it takes the sensor branch.
        eno = erno & 0xffff;
        // The size test assumes sensor indices run from 0 without gaps; with one entry, only index
        // 0 passes, and any other index goes to the generic branch.
        if ((erno - eno) >> 16 == EBASE_IOT_SENSOR && eno < iotSensorErrorStrs.size()) {
            errEntry = iotSensorErrorStrs.get(erno);
        } else {
            // The incoming code is replaced, so every code outside the sensor path resolves to the
            // same generic entry.
            eno = EIOT_ENM_INVALIDE_ERR;
            errEntry = errorStrs.get(eno);
        }

        // The fallback is the prefix followed by the original number, not the rewritten key.
        if (errEntry != null)
            strReturn = errEntry.getChnStr();
        else
            strReturn = "错误码 " + erno;

        return strReturn;
    }

    private void initErrorStrs() {
        errorStrs.put(EIOT_ENM_INVALIDE_ERR, new ErrorEntry(EIOT_ENM_INVALIDE_ERR,
                ERROR_TYPE_OTHER, 0, "操作失败",
                "操作失败"));
    }

    private void initIotSensorErrorStrs() {
        iotSensorErrorStrs.put(EIOT_SENSOR_PASSWD_ERR, new ErrorEntry(
                EIOT_SENSOR_PASSWD_ERR, ERROR_TYPE_OTHER, 0,
                "开锁密码错误", "开锁密码错误"));
    }

    public void printErrInfo() {
        for (Map.Entry<Integer, ErrorEntry> entry : errorStrs.entrySet()) {
            // Each line is tagged with the class, method and line of stack frame 2, which is read
            // three times per entry, followed by the key and the Chinese text.
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
                    + " " + Thread.currentThread().getStackTrace()[2].getMethodName()
                    + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()
                    + " " + entry.getKey() + " " + entry.getValue().getChnStr());
        }

        for (Map.Entry<Integer, ErrorEntry> entry : iotSensorErrorStrs.entrySet()) {
            Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()
                    + " " + Thread.currentThread().getStackTrace()[2].getMethodName()
                    + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()
                    + " " + entry.getKey() + " " + entry.getValue().getChnStr());
        }
    }
}

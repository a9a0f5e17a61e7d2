/*
 * Models one frame of the binary protocol used with the cloud server, along with its command
 * codes. The constructors fill the header from the user id held by UserManager and from
 * JConstants.CID_JED. The payload is set as bytes, as a string, or as an object turned into JSON
 * by Gson, and it is read back as a string, a Gson-mapped object or a JSONObject. toBytes lays out
 * header, payload and a CRC32 trailer in a Netty buffer and returns its array for sending.
 */
package lbr.core;

import com.google.gson.Gson;

import dataManager.UserManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.json.JSONObject;

import lbr.JConstants;
import util.PacketUtils;
import util.Util;

public class JFrame {
    public static final long MAGIC = 0x02030405;
    /**
     * The 28 fixed bytes are magic 4, len 2, cmd 2, eid 4, cid 2, fid 4, fport 2, mid 2, reserved
     * 2 and check 4, so an empty payload gives a 28-byte frame.
     */
    public static final int MIN_LENGTH = 28;         // JFrame固定长度（不包括payloaad）
    /**
     * The largest value the 2-byte len field can hold.
     */
    public static final int MAX_LENGTH = 65535;
    public static final int LENGTH_OFFSET = 4;      // 长度域偏移：4字节
    public static final int LENGTH_LEGNTH = 2;      // 长度域字节数：2字节
    /**
     * The length field ends at byte 6 and counts the whole frame, so len plus this adjustment is
     * the number of bytes after it: a 28-byte frame has 22 left.
     */
    public static final int LENGTH_ADJUST = -6;     // 长度域补正
    public static final int RESERVED = 0;

    /**
     * Set by toBytes, not by the constructors, so a new frame holds 0 here until it is serialized.
     */
    public int len;
    public int cmd;
    /**
     * eid and fid are longs, but toBytes writes each as 4 bytes through an int cast, so only their
     * low 32 bits are sent.
     */
    public long eid = 0;
    public int cid = 0;
    public long fid;
    public int fport;
    public int mid;
    public int reserved;
    public byte[] payload;
    public long check;
    public static final Gson sGson = new Gson();

    public JFrame(int _cmd){
       this.eid = UserManager.getInstance().getAppUidLong();
       // parseInt turns CID_JED into 1000, which toBytes writes as a 2-byte short; a constant that
       // is not a decimal integer would make this throw NumberFormatException.
       this.cid = Integer.parseInt(JConstants.CID_JED);
       this.fid = 0;
       this.fport = 0;
       this.mid = 0;
       this.reserved = RESERVED;
       this.check = 0;
       this.cmd = _cmd;
    }

    public JFrame(int _cmd,String uidHex) {
        this.eid = UserManager.getInstance().getAppUidLong();
        this.cid = Integer.parseInt(JConstants.CID_JED);

        // A null uidHex leaves fid at 0, the same as the one-argument constructor.
        this.fid = uidHex==null?0:PacketUtils.hexStringToInt(uidHex);

        this.fport = 0;
        this.mid = 0;
        this.reserved = RESERVED;
        this.check = 0;
        this.cmd = _cmd;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Returns null for a null or empty payload. One trailing zero byte is dropped, so {'o','k',0}
     * gives "ok"; decoding uses the platform default charset, the same one setPayload(String)
     * encodes with.
     */
    public String getPayload() {
        if (payload!=null && payload.length>0){
            // 去掉vb结尾符
            if (payload[payload.length-1]==0){
                return new String(payload,0,payload.length-1);
            }
            else
                return new String(payload);
        }
        return null;
    }

    public <T> T getPayload(Class<T> tClass) {
        String pl = getPayload();
        if (pl == null) {
            return null;
        }
        // Gson parse errors on a non-JSON payload are not caught here and reach the caller.
        return sGson.fromJson(pl,tClass);
    }

    public JSONObject getPayloadJson() {
        String pl = getPayload();
        if (pl == null) {
            return null;
        }
        try {
            return new JSONObject(pl);
        } catch (Exception e) {
            // A parse failure is printed and turned into null, so a null result means either no
            // payload or text that is not a JSON object.
            e.printStackTrace();
        }
        return null;
    }

    public void setPayload(byte[] data) {
        // Keeps the caller's array itself, so changing that array afterwards changes what toBytes
        // sends.
        this.payload = data;
    }

    public void setPayload(String str) {
        // No zero terminator is added, so getPayload returns this string unchanged; a null str
        // throws NullPointerException.
        setPayload(str.getBytes());
    }

    public void setPayload(Object obj) {
        // Java picks the overload by the argument's compile-time type, so a String held in an
        // Object variable lands here and Gson sends it as a quoted JSON string.
        setPayload(sGson.toJson(obj));
    }
    /**
     * 转成byte,用来发送
     * @return
     */
    public byte[] toBytes() {
        // Length is the fixed 28 bytes plus the payload, e.g. a 10-byte payload gives 38.
        // writeShort keeps only the low 16 bits, so len is exact only for payloads up to 65507
        // bytes.
        len = MIN_LENGTH;
        if (payload != null) {
            len += payload.length;
        }
        // The buffer is created with exactly len bytes of capacity and exactly len bytes are
        // written, so array() at the end returns just the frame.
        ByteBuf buffer = Unpooled.buffer(len);
        // ByteBuf writes big-endian, so the magic goes out as the bytes 02 03 04 05.
        buffer.writeInt((int)MAGIC);
        buffer.writeShort(len);
        buffer.writeShort(cmd);
        buffer.writeInt((int)eid);
        buffer.writeShort(cid);
        buffer.writeInt((int)(fid));
        buffer.writeShort(fport);
        buffer.writeShort(mid);
        buffer.writeShort(reserved);
        if (payload != null) {
            buffer.writeBytes(payload);
        }
       // The checksum is taken after the payload and before the check field is written, so it
       // cannot cover itself; the result is also kept in check.
       check = Util.crc32(buffer);
        buffer.writeInt((int)check);
        return buffer.array();
    }


    //////////////////////////////////////
    //SERVER TO CLIENT

    public static final int CMD_CLIENT_KEEP_ALIVE = 0x0A01;
    /**
     * These codes go into the 2-byte cmd field; every value in this table is below 0x1000.
     */
    public static final int CMD_CLIENT_LOGIN = 0x0A02;
    /**
     * The login reply is 0x0A04 while 0x0A03 is disconnect, so a reply code is not always its
     * request plus one.
     */
    public static final int CMD_CLIENT_LOGIN_ACK = 0x0A04;
    public static final int CMD_CLIENT_DISCONNECT = 0x0A03;
    public static final int CMD_CLIENT_UPDATE_PUSH_ID = 0x0A07;
    public static final int CMD_SERVER_KICKOUT = 0x0EF4;

    public static final int CMD_APP_RE_SEND_SMS= 0x0802;
    public static final int CMD_APP_REGISTER = 0x0800;
    public static final int CMD_APP_REGISTER_ACK = 0x0801;
    public static final int CMD_APP_REGISTER_EXE = 0x0803;
    public static final int CMD_APP_REGISTER_DONE = 0x0804;

    public static final int CMD_APP_FORGOT_PASSWORD = 0x0805;
    public static final int CMD_APP_FORGOT_PASSWORD_ACK = 0x0806;

    public static final int CMD_APP_CHANGE_USER_INFO= 0x0807;
    public static final int CMD_APP_CHANGE_USER_INFO_ACK= 0x0808;

    public static final int CMD_APP_VCODE_VERIFY = 0x0810;
    public static final int CMD_APP_VCODE_VERIFY_ACK = 0x0811;

    public static final int CMD_APP_CHANGE_PASSWORD= 0x0812;
    public static final int CMD_APP_CHANGE_PASSWORD_ACK= 0x0813;

    public static final int CMD_APP_GET_USER_INFO = 0x0809;
    public static final int CMD_APP_GET_USER_INFO_ACK= 0x080A;

    public static final int CMD_APP_GET_ACCOUNT_GROUP = 0x0519;
    public static final int CMD_APP_GET_ACCOUNT_GROUP_ACK = 0x051a;
    public static final int CMD_APP_CREATE_ACCOUNT_GROUP = 0x051b;
    public static final int CMD_APP_CREATE_ACCOUNT_GROUP_ACK = 0x051c;
    public static final int CMD_APP_REMOVE_ACCOUNT_GROUP = 0x051d;
    public static final int CMD_APP_REMOVE_ACCOUNT_GROUP_ACK = 0x051e;
    public static final int CMD_APP_RNAME_ACCOUNT_GROUP = 0x051f;
    public static final int CMD_APP_RNAME_ACCOUNT_GROUP_ACK = 0x0520;

    public static final int CMD_APP_ACTION_REQEST = 0x0A0C;
    public static final int CMD_APP_ACTION_RESPONSE = 0x0A0D;

    public static final int CMD_APP_SET_PRIVATE = 0x0A0f;
    public static final int CMD_APP_SET_PRIVATE_ACK = 0x0A10;

    public static final int CMD_APP_CONFIG_REQEST = 0x0A11;
    public static final int CMD_APP_CONFIG_REQEST_ACK = 0x0A12;

    public static final int CMD_APP_UPATE_DEVICE_INFO = 0x0A0A;
    public static final int CMD_APP_RENAME_DEVICE = 0x0A0E;

    public static final int CMD_APP_SET_COMMENT = 0x0a84;
    public static final int CMD_APP_SET_COMMENT_ACK = 0x0a85;

    public static final int CMD_APP_GET_COMMENT_LIST = 0x0A82;
    public static final int CMD_APP_GET_COMMENT_LIST_ACK = 0x0A83;
    public static final int CMD_APP_GET_VERSION = 0x0A80;
    public static final int CMD_APP_GET_VERSION_ACK = 0x0A81;

    public static final int CMD_APP_SET_COMMENT_SUPPORT = 0x0a86;
    public static final int CMD_APP_SET_COMMENT_SUPPORT_ACK = 0x0a87;

    public static final int CMD_APP_MEDIA_ACTION_REQEST = 0x0C01;
    public static final int CMD_APP_MEDIA_ACTION_RESPONSE = 0x0C02;

    public static final int CMD_DEVICE_LIST =0x0A08;
    public static final int CMD_DEVICE_LIST_ACK = 0x0A09;

    public static final int CMD_SERVER_REPORT_DATA = 0x0B05;

    /**
     * 0xB01 is the same value as 0x0B01; these entries just omit the leading zero.
     */
    public static final int CMD_APP_UART_DATA_UP=0xB01;
    public static final int CMD_APP_UART_DATA_DOWN=0xB02;
    public static final int CMD_APP_GET_HISTORY_DATA=0xB14;
    public static final int CMD_APP_HISTORY=0xB12;
    public static final int CMD_APP_DEL_HISTORY=0xB13;
    public static final int CMD_APP_GET_APPLICATION=0xB15;
    public static final int CMD_APP_GET_ANNOTION=0xB16;


    public static final int CMD_APP_FILE_INDEX=0xC04;
    public static final int  CMD_APP_GET_FILE_INDEX=0xC03;

    public static final int  CMD_APP_REMOVE_DEVICE=0x0A0B;

    public static final int CMD_APP_GROUP_DEVICE_LIST = 0x0509;
    public static final int CMD_APP_CHANGE_DEVICE_GROUP = 0x0521;
    public static final int CMD_APP_CHANGE_DEVICE_GROUP_ACK = 0x0522;
    public static final int CMD_APP_REMOVE_DEVICE_FROM_GROUP = 0x0523;
    public static final int CMD_APP_REMOVE_DEVICE_FROM_GROUP_ACK = 0x0524;
    /**
     * The group device list reply is 0x0510, not 0x0509 plus one (0x050A), so look up request and
     * reply pairs by name rather than computing them.
     */
    public static final int CMD_APP_GROUP_DEVICE_LIST_ACK = 0x0510;

    public static final int CMD_APP_SHARE_DEVICE = 0x0900;
    public static final int CMD_APP_SHARE_DEVICE_ACK = 0x0901;

    //云端人脸检索 设备云端交互命令 cmd
    public static final int CMD_CDA_APP_PREPARE = 0x902;
    public static final int CMD_CDA_APP_PREPARE_ACK = 0x903;
    public static final int CMD_CDA_DEVICE_READY = 0x00B;
    public static final int CMD_CDA_ALL_RESULT = 0x0904;

    public static final int CMD_APP_DEVICE_DOCUMENT_LIST = 0x0A50;
    public static final int CMD_APP_DEVICE_DOCUMENT_LIST_ACK = 0x0A51;

    public static final int CMD_APP_GET_DEVICE = 0x0A56;
    public static final int CMD_APP_GET_DEVICE_ACK = 0x0A57;
    //设备绑定用户列表
    public static final int CMD_APP_GET_DEVICE_USERLIST = 0x0906;
    public static final int CMD_APP_GET_DEVICE_USERLIST_ACK = 0x0907;

    public static final int CMD_APP_GET_USERLIST = 0x0908;
    public static final int CMD_APP_GET_USERLIST_ACK = 0x0909;
    //share all device
    public static final int CMD_APP_SHARE_ALL = 0x090a;
    public static final int CMD_APP_SHARE_ALL_ACK = 0x090b;

    //secondfunction
    public static final int CMD_GET_SENSOR_LIST = 0x0A18;
    public static final int CMD_GET_SENSOR_LIST_ACK = 0x0A19;
    public static final int CMD_APP_RENAME_SENSOR = 0x0A1D;
    public static final int CMD_APP_RENAME_POSITION = 0x0A1E;
    public static final int CMD_GET_POSITION_LIST = 0x0A1F;
    public static final int CMD_GET_POSITION_LIST_ACK = 0x0A20;
    public static final int CMD_GET_DETECTITEM_LIST = 0x0A21;
    public static final int CMD_GET_DETECTITEM_LIST_ACK = 0x0A22;
    public static final int CMD_GET_ELEMENT_LIST = 0x0A23;
    public static final int CMD_GET_ELEMENT_LIST_ACK = 0x0A24;
    public static final int CMD_GET_CABINETTYPE_LIST = 0x0A25;
    public static final int CMD_GET_CABINETTYPE_LIST_ACK = 0x0A26;

    //审批流程
    public static final int APP_CREAT_ORGANIZATION = 0x920;
    public static final int APP_CREAT_ORGANIZATION_ACK = 0x921;
    public static final int APP_REMOVE_ORGANIZATION = 0x922;
    public static final int APP_REMOVE_ORGANIZATION_ACK = 0x923;
    public static final int APP_GET_ORGANIZATIONS_LIST = 0x924;
    public static final int APP_GET_ORGANIZATIONS_LIST_ACK = 0x925;
    /**
     * The APP_ codes lack the CMD_ prefix but go into the same cmd field as the rest.
     */
    public static final int APP_AUTHORITY_REQEST = 0xa13;
    public static final int APP_AUTHORITY_REQEST_ACK = 0xa14;
    public static final int APP_NOTION_REQEST = 0xa15;
    public static final int APP_NOTION_RESPONSE = 0xa16;
}

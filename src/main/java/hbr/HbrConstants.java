/*
 * Shared protocol values and Netty channel attribute keys: a magic byte, register request and
 * acknowledgement ids with their status codes, register kinds, frame data types, register states,
 * and keys for storing per-channel register state, the last RTP packet and an HBR frame.
 */
package hbr;

import hbr.core.HbrFrame;
import hbr.core.LastRtpPacket;

import io.netty.util.AttributeKey;

public class HbrConstants {

    public static final byte MAGIC = 0x78;

    public static final byte AID_REGISTER = 0x00;
    public static final byte AID_REGISTER_ACK = 0x01;

    public static final byte STATUS_SUCCESS = 0x00;
    public static final byte STATUS_FAIL = 0x01;

    // Other constants
    public static final int USER_REGISTER = 0x00; // 用户注册
    public static final int DEVICE_REGISTER = 0x01; // 设备注册
    public static final int USER_REPLAYBACK_REGISTER = 0x02; // 用户回放注册
    public static final int DEVICE_REPLAYBACK_REGISTER = 0x03; // 设备回放注册

    /**
     * 0x64 is 100, the same value RtpClient.onReceive tests with the literal 100 to pick video
     * frames.
     */
    public static final int TYPE_H264 = 0x64; // hbrframe datatype

    public static final int TYPE_H264_AES = 121; // hbrframe datatype


    /**
     * These are boxed Integers so they can be stored directly under REGISTER_STATE, which is an
     * AttributeKey<Integer>.
     */
    public static final Integer UNREGISTERD = 0;
    public static final Integer REGISTERD = 1;

    public static final AttributeKey<Integer> REGISTER_STATE = AttributeKey.valueOf("registerStatus");
    public static final AttributeKey<LastRtpPacket> LAST_RTP_PACKET_KEY = AttributeKey.valueOf("last_rtp_packet");
    public static final AttributeKey<HbrFrame> HBR_FRAME_KEY = AttributeKey.valueOf("hbr_frame");


}

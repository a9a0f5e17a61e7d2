package util;

import io.netty.buffer.ByteBuf;

/**
 * Hex text, checksums and big-endian reads for the serial frames carried as "uartdata". The
 * ByteBuf methods read with absolute indexes, so the reader index does not move.
 */
public class PacketUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex characters per byte, upper or lower case; for example "7E00" gives {0x7E, 0x00}. A
     * trailing odd character is ignored; null gives null.
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Character.digit gives -1 for a non-hex character. That sets the high bits of the
            // byte rather than throwing.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * Unsigned 32-bit value of a hex id, e.g. "0A1B2C3D" gives 0x0A1B2C3D and "FFFFFFFF" gives
     * 4294967295. Unparsable text gives 0.
     */
    public static long hexStringToInt(String hex) {
        long ret = 0;
        try {
            // The mask keeps only the low 32 bits. "-1" gives 4294967295, and "1FFFFFFFF" gives
            // 0xFFFFFFFF. Null is caught and gives 0.
            ret = Long.parseLong(hex, 16) & 0xffffffffL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Readable bytes as upper-case hex, no separators.
     */
    public static String byteBufToHexString(ByteBuf byteBuf) {
        StringBuilder builder = new StringBuilder();
        for (int i = byteBuf.readerIndex(); i < byteBuf.writerIndex(); i++) {
            // getByte is signed, so the mask is needed for the table lookup; 0x9C gives "9C", not
            // a negative index.
            int b = byteBuf.getByte(i) & 0xff;
            builder.append(HEX_CHARS[b >> 4]).append(HEX_CHARS[b & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * 8-bit sum of every readable byte, magic included (0..255).
     */
    public static int getCheckSumByte(ByteBuf byteBuf) {
        int sum = 0;
        for (int i = byteBuf.readerIndex(); i < byteBuf.writerIndex(); i++) {
            sum += byteBuf.getByte(i) & 0xff;
        }
        // For example, bytes 0xFF and 0x02 sum to 0x101, which gives 0x01.
        return sum & 0xff;
    }

    /**
     * 8-bit sum of the first len bytes (0..255).
     */
    public static int getCheckSumByte(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += data[i] & 0xff;
        }
        return sum & 0xff;
    }

    /**
     * CRC-16/MODBUS of every readable byte, magic included.
     */
    public static short getCheckSumShort(ByteBuf byteBuf) {
        int crc = 0xffff;
        for (int i = byteBuf.readerIndex(); i < byteBuf.writerIndex(); i++) {
            crc = crc16Update(crc, byteBuf.getByte(i));
        }
        // The cast keeps 16 bits, and values with bit 15 set come out negative. Compare them with
        // "& 0xffff" or as a short.
        return (short) crc;
    }

    /**
     * CRC-16/MODBUS of the first len bytes; "123456789" gives 0x4B37.
     */
    public static short getCheckSumShort(byte[] data, int len) {
        int crc = 0xffff;
        for (int i = 0; i < len; i++) {
            crc = crc16Update(crc, data[i]);
        }
        return (short) crc;
    }

    // Reflected polynomial 0xA001 (0x8005), initial value 0xFFFF, no final xor.
    private static int crc16Update(int crc, byte b) {
        crc ^= b & 0xff;
        for (int j = 0; j < 8; j++) {
            if ((crc & 0x0001) != 0) {
                // crc stays within 16 bits and non-negative, so ">>" shifts the same as ">>>".
                crc = (crc >> 1) ^ 0xA001;
            } else {
                crc = crc >> 1;
            }
        }
        return crc;
    }

    /**
     * Unsigned big-endian 16-bit value at offset (0..65535).
     */
    public static int getShort(byte[] data, int offset) {
        // There is no bounds check: offset + 1 must lie inside data. For example, {0x12, 0x34}
        // gives 0x1234 = 4660.
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Unsigned big-endian 32-bit value at offset.
     */
    public static long getInt(byte[] data, int offset) {
        // Only the top byte needs the long cast, so a value of 0x80 or more stays positive. For
        // example, FF 00 00 01 gives 4278190081.
        return ((long) (data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }
}

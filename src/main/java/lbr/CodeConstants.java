/*
 * Integer result codes, most of them derived by offset from REGISTER_OK (1002) or
 * ADD_DEVICE_TIMEOUT. Changing a base shifts every code built on it. As compile-time constants,
 * the values are inlined into the classes that use them.
 */
package lbr;

public class CodeConstants {
    public static final int CODE_OK = 200;
    public static final int CODE_EXCETING = 300;
    /**
     * Evaluates to 400.
     */
    public static final int CODE_ERROR = CODE_OK + 200;
    public static final int REGISTER_OK = 1002;
    /**
     * The account and verification codes fill 1000 to 1012: 1000 exists, 1001 sent, 1003 ok, 1004
     * error, then 1005 to 1010, with ACCOUNT_NOT_EXISTS at 1011 and REGISTER_REEOR at 1012.
     */
    public static final int ACCOUNT_ALREADY_EXISTS = REGISTER_OK - 2;
    public static final int VERIFY_CODE_SENT = REGISTER_OK - 1;
    public static final int VERIFY_CODE_OK = REGISTER_OK + 1;
    public static final int VERIFY_CODE_ERROR = REGISTER_OK + 2;
    public static final int ACCOUNT_NOT_EXISTS = REGISTER_OK + 9;
    public static final int FORGOTPASSWORD_ACK_ERROR = REGISTER_OK + 4;
    public static final int FORGOTPASSWORD_ACK_OK = REGISTER_OK + 3;
    public static final int CHANGE_PASSWORD_ACK_OK = REGISTER_OK + 5;
    public static final int CHANGE_PASSWORD_ACK_ERROR = REGISTER_OK + 6;
    public static final int TOO_MANY_ATTEMPTS = REGISTER_OK + 7;
    public static final int FORGOTPASSWORD_TIMEOUT = REGISTER_OK + 8;
    public static final int REGISTER_REEOR = REGISTER_OK + 10;
    public static final int NOT_VALID_DEVICE = REGISTER_OK + 98;
    public static final int ALREADY_BOUND = REGISTER_OK + 99;
    /**
     * Evaluates to 1103, which makes DEVICE_OFFLINE 1102, DEVICE_NOT_FOUND 1200, UNSHARE_NOT_ALLOW
     * 1201 and SHARE_NOT_ALLOW 1202.
     */
    public static final int ADD_DEVICE_TIMEOUT = REGISTER_OK + 101;
    public static final int DEVICE_OFFLINE = ADD_DEVICE_TIMEOUT - 1;
    public static final int DEVICE_NOT_FOUND = ADD_DEVICE_TIMEOUT + 97;
    public static final int UNSHARE_NOT_ALLOW = ADD_DEVICE_TIMEOUT + 98;
    public static final int SHARE_NOT_ALLOW = ADD_DEVICE_TIMEOUT + 99;
    /**
     * ALREADY_BOUND is 1101, so this is 1110; NOT_VALID_DEVICE just above is 1100.
     */
    public static final int BOUND_DEVICE_OK = ALREADY_BOUND + 9;
}

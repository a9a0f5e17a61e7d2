package util;

import com.zaldavia.control.R;

import java.util.regex.Pattern;

/**
 * Input rules for the account (a mobile number) and the password.
 */
public class RegExpUtils {
    /**
     * 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Printable ASCII only: letters, digits and symbols; spaces and other characters are not
     * supported.
     */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("^[\\x21-\\x7e]*$");
    /**
     * Both bounds are inclusive and count UTF-16 chars.
     */
    private static final int PASSWORD_MIN = 8;
    private static final int PASSWORD_MAX = 20;

    public static boolean isValidPhone(String phone) {
        // Null is invalid, not an error.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 8 to 20 characters, all of them supported.
     */
    public static boolean isValidPassword(String password) {
        // The pattern allows an empty string, so the length check is what refuses it.
        if (password == null || password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return false;
        }
        return PASSWORD_CHARS.matcher(password).matches();
    }

    /**
     * String id of the first rule the password breaks, checked in the order length, then
     * characters.
     */
    public static int getInvalidMessage(String password) {
        if (password == null || password.length() < PASSWORD_MIN) {
            return R.string.less_than_8_charters;
        }
        if (password.length() > PASSWORD_MAX) {
            return R.string.pwd_exc_20;
        }
        // Any password whose length fits gets this message, so call this only after
        // isValidPassword has returned false.
        return R.string.pwd_unsupport_symbols;
    }
}

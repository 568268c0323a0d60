package com.galdarix.naichong.utils;

/**
 * Phone number checks. Input comes with its spaces already stripped.
 */
public class RegexUtils {

    /**
     * A mainland mobile number: 1, a second digit 3-9, then 9 digits.
     */
    public static boolean checkMobile(String mobile) {
        // matches needs the whole string, so 13812345678 passes, but 1381234567 (10 digits) and
        // "138 1234 5678" fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Looser than checkMobile: also takes landlines with an area code and an optional "+country".
     */
    public static boolean checkPhone(String phone) {
        // e.g. 010-12345678 and +8613812345678 both pass.
        return phone != null && phone.matches("(\\+\\d+)?(\\d{3,4}-?)?\\d{7,8}");
    }

    /**
     * 13812345678 gives 138****5678; other text comes back as it is.
     */
    public static String hidePhoneNumber(String phone) {
        if (phone == null)
            return null;
        // Anchored to exactly 11 digits. Anything else, spaces included, is left as it is.
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }
}

package com.galdarix.naichong.utils;

/**
 * Display helpers for phone numbers.
 */
public class CommonUtils {

    /**
     * Masks the middle 4 digits of an 11-digit number; other text comes back as it is.
     */
    public static String mobileEncrypt(String mobile) {
        // null gives null here, unlike mobileFormat.
        return RegexUtils.hidePhoneNumber(mobile);
    }

    /**
     * An 11-digit number as "xxx xxxx xxxx"; null gives "", other text comes back as it is.
     */
    public static String mobileFormat(String mobile) {
        if (mobile == null)
            return "";
        // Only exactly 11 digits match. Text that already has spaces or a "+86" comes back
        // untouched.
        if (!mobile.matches("\\d{11}"))
            return mobile;
        // e.g. 13812345678 gives "138 1234 5678".
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }
}

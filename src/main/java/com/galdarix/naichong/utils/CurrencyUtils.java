package com.galdarix.naichong.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money as digits and a "." only; callers add the sign and the unit.
 */
public class CurrencyUtils {

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    public static String format2(double money) {
        // valueOf goes through Double.toString, so 2.675 rounds to 2.68. new BigDecimal(double)
        // would give 2.67.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A whole number, e.g. 1002.5 gives "1003".
     */
    public static String fromatMoneyInt(double money) {
        // HALF_UP rounds away from zero: 1002.5 gives 1003 and -1002.5 gives -1003.
        return BigDecimal.valueOf(money).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}

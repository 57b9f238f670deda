/*
 * Static BigDecimal formatting for prices and percentages; a null argument throws.
 */
package com.belvobex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {
    /** The price with exactly scale decimals. */
    public static String format(BigDecimal price, int scale) {
        // HALF_UP rounding: 1.235 at scale 2 gives 1.24; toPlainString avoids exponent form.
        return price.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A ratio as a percent with two decimals: 0.0500 gives 5.00%. */
    public static String formatPercent(BigDecimal ratio) {
        return format(ratio.multiply(BigDecimal.valueOf(100)), 2) + "%";
    }

    /** The decimals of a price, taken from the contract's minimum step (0.25 gives 2, 1 gives 0). */
    public static int getScale(BigDecimal minWave) {
        // Stripping zeros turns 1.00 into scale 0, while 10 becomes 1E+1 with scale -1, which max
        // lifts to 0.
        return Math.max(0, minWave.stripTrailingZeros().scale());
    }
}

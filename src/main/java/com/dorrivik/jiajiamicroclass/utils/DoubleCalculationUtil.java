/*
 * Adds, subtracts and multiplies through BigDecimal, so results match decimal arithmetic.
 */
package com.dorrivik.jiajiamicroclass.utils;

import java.math.BigDecimal;

/**
 * Money sums without binary rounding errors.
 */
public class DoubleCalculationUtil {

    public static double add(double a, double b) {
        // Double.toString keeps the short decimal form, so 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double mul(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).doubleValue();
    }
}

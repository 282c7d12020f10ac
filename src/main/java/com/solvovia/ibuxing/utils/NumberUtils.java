/*
 * Parses trimmed text, so " 12 " gives 12; null text throws NullPointerException at trim and, like
 * malformed text, yields 0.
 */
package com.solvovia.ibuxing.utils;

/**
 * Numbers from page and picker texts; a missing or malformed text gives 0.
 */
public class NumberUtils {

    public static int getInteger(String text) {
        try {
            // Decimal text such as "12.5" is malformed for parseInt and gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float getFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}

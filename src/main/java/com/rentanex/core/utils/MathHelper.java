/*
 * Turns doubles into display strings: grouped currency amounts, amounts scaled to ten thousands or
 * millions, percentages and plain numbers, plus a writer that spells an amount out in Chinese
 * capital numerals. Every formatter first rejects a null-marked or NaN value, builds a fresh
 * default-locale NumberFormat, and also returns an empty string for zero. Most of them round
 * through roundDouble before formatting, so ties go half up rather than through NumberFormat's own
 * half-even rounding. The NumberFormat factories return new instances, and convertBigMoney uses
 * one to get an ungrouped digit string that it then walks one character at a time.
 */
package com.rentanex.core.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * <p/>
 * Math Functions helper
 */
public class MathHelper {
    /**
     * Formats an amount with grouping; with type "wy" the amount is shown in units of ten thousand.
     *
     * @param val  the amount
     * @param type unit type
     * @return the formatted amount, or an empty string for null, NaN or zero
     */
    public static final String formatCurrency(double val, String type) {
        // A null-marked or NaN value produces no digits at all; the same guard opens every
        // formatter in this class.
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        int dem = 2;
        // Example: 123456 with "wy" becomes 12.3456 and keeps up to four decimals, giving
        // "12.3456"; any other type keeps the value and two decimals.
        if ("wy".equals(type)) {
            val = val / 10000d;
            dem = 4;
        }
        // The separators come from the JVM's default locale. A new instance is built on each call
        // because NumberFormat is not thread-safe.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        format.setMaximumFractionDigits(dem);
        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            // No roundDouble step here, so extra decimals are cut by NumberFormat's default
            // half-even rounding.
            return format.format(val);
        }
    }

    //  format to xx,xxx.xx
    public static final String formatCurrency(double val, int decimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        // With equal minimum and maximum the decimals are fixed: 1234.5 with 2 gives "1,234.50"
        // under an English locale.
        format.setMaximumFractionDigits(decimal);
        format.setMinimumFractionDigits(decimal);

        if (Nulls.getNullDouble() == val) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            // Rounding half up first makes 2.675 print as 2.68 instead of following the binary
            // value's half-even rounding.
            return format.format(roundDouble(val, decimal));
        }
    }

    /**
     * Separate bounds let trailing zeros pad only to the minimum: 3.1 with (4, 2) gives "3.10",
     * while 3.14159 gives "3.1416".
     */
    public static final String formatCurrency(double val, int maxdecimal, int mindecimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        format.setMaximumFractionDigits(maxdecimal);
        format.setMinimumFractionDigits(mindecimal);

        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            return format.format(val);
        }
    }

    /**
     * Formats a value in units of ten thousand.
     *
     * @param val     the value
     * @param decimal number of decimal places
     * @return
     */
    public static final String formatTenThoundDouble(double val, int decimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        // No grouping here, unlike the currency formatters, so large results print as one run of
        // digits.
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimal);
        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            // Example: 1234567 with 2 decimals becomes 123.4567, rounds to 123.46 and prints
            // "123.46".
            return format.format(roundDouble(val / 10000D, decimal));
        }
    }

    /**
     * Formats a value in units of one million.
     *
     * @param val     the value
     * @param decimal number of decimal places
     * @return
     */
    public static final String formatMillionDouble(double val, int decimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimal);
        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            // Example: 2500000 with 1 decimal becomes 2.5 and prints "2.5".
            return format.format(roundDouble(val / 1000000D, decimal));
        }
    }

    public static final String formatPercent(double val, int decimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimal);
        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            // The value is a fraction scaled by 100: 0.125 with 0 decimals becomes 12.5, rounds
            // half up to 13 and prints "13%".
            return format.format(roundDouble(val * 100D, decimal)) + "%";
        }
    }

    /**
     * Goes through formatDouble with zero decimals, so 2.5 prints "3" and zero prints an empty
     * string.
     */
    public static String formatInteger(double val) {
        return formatDouble(val, 0);
    }

    public static final String formatDouble(double val, int decimal) {
        if (Nulls.isNull(val) || Double.isNaN(val)) {
            return "";
        }
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimal);
        if (val == Nulls.getNullDouble()) {
            return "";
        } else if (val == 0D) {
            return "";
        } else {
            return format.format(roundDouble(val, decimal));
        }
    }

    /**
     * Rounds a value to the given number of decimal places.
     *
     * @param d
     * @param decimal
     * @return
     */
    public static final double roundDouble(double d, int decimal) {
        if (Nulls.isNull(d) || Double.isNaN(d)) {
            return 0d;
        }
        // Building from Double.toString keeps the short decimal form (2.675 stays "2.675") rather
        // than the longer binary expansion of the double.
        BigDecimal b = new BigDecimal(Double.toString(d));
        // Dividing by one at the requested scale is just a rescale with half-up rounding, which
        // rounds ties away from zero: 2.675 at 2 gives 2.68, and -2.5 at 0 gives -3.0.
        BigDecimal one = new BigDecimal("1");
        // round half up
        return b.divide(one, decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns a format for whole numbers without grouping.
     *
     * @return NumberFormat
     */
    public static NumberFormat getIntegerNumberFormat() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);
        nf.setGroupingUsed(false);
        return nf;
    }

    public static NumberFormat getFractionNumberFormat(int minFraction,
                                                       int maxFraction) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minFraction);
        nf.setMaximumFractionDigits(maxFraction);
        nf.setGroupingUsed(false);
        return nf;
    }

    public static NumberFormat getPercentNumberFormat(int minFraction,
                                                      int maxFraction) {
        // A percent instance multiplies by 100 itself, so 0.125 with (0, 1) prints "12.5%";
        // callers pass fractions, not percentages.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(minFraction);
        nf.setMaximumFractionDigits(maxFraction);
        nf.setGroupingUsed(false);
        return nf;
    }

    // writes an amount out in Chinese capital numerals
    public static String convertBigMoney(double money) {
        if (Nulls.isNull(money)) {
            return "";
        }
        // Zero to two decimals with no grouping, so 1005.5 becomes "1005.5" and the digits can be
        // read one at a time.
        NumberFormat nf = getFractionNumberFormat(0, 2);
        String Num = "";
        try {
            Num = nf.format(money) + "";
        } catch (Exception e) {
            return "";
        }
        String newchar = "";
        String tmpnewchar = "";
        int no = 0;
        char perchar;
        String part1;
        String part2;

        // Strips grouping commas, spaces and one currency character so only digits and a decimal
        // point remain.
        Num = StringHelper.findAndReplace(Num, ",", "");
        Num = StringHelper.findAndReplace(Num, " ", "");
        Num = StringHelper.findAndReplace(Num, "\uffe5", "");
        part1 = Num;
        part2 = "";
        // part1 holds the integer digits and part2 the fraction digits; without a point part2
        // stays empty and the fraction loop is skipped.
        if (Num.indexOf(".") > -1) {
            part1 = Num.substring(0, Num.indexOf("."));
            part2 = Num.substring(Num.indexOf(".") + 1);
        }

        // The walk runs from the rightmost digit, so the place position computed below counts up
        // from the units digit.
        for (int i = part1.length() - 1; i >= 0; i--) {
            // More than twelve integer digits is beyond the twelve place suffixes below, so the
            // whole result is empty.
            if (part1.length() > 12) {
                return "";
            }
            tmpnewchar = "";
            perchar = part1.charAt(i);
            // Only digit characters are expected; any other character, such as a leading minus
            // sign, makes parseInt throw NumberFormatException.
            no = Integer.parseInt(String.valueOf(perchar));
            switch (no) {
                case 0:
                    tmpnewchar = ("\u96f6" + tmpnewchar);
                    break;
                case 1:
                    tmpnewchar = ("\u58f9" + tmpnewchar);
                    break;
                case 2:
                    tmpnewchar = ("\u8d30" + tmpnewchar);
                    break;
                case 3:
                    tmpnewchar = ("\u53c1" + tmpnewchar);
                    break;
                case 4:
                    tmpnewchar = ("\u8086" + tmpnewchar);
                    break;
                case 5:
                    tmpnewchar = ("\u4f0d" + tmpnewchar);
                    break;
                case 6:
                    tmpnewchar = ("\u9646" + tmpnewchar);
                    break;
                case 7:
                    tmpnewchar = ("\u67d2" + tmpnewchar);
                    break;
                case 8:
                    tmpnewchar = ("\u634c" + tmpnewchar);
                    break;
                case 9:
                    tmpnewchar = ("\u7396" + tmpnewchar);
                    break;
            }

            // Place position counted from the units digit (0) up to 11. Each position appends one
            // suffix character after the digit's numeral.
            no = Integer.parseInt(String.valueOf((part1.length() - i - 1)));
            switch (no) {
                case 0:
                    tmpnewchar += "\u5143";
                    break;
                case 1:
                    if (perchar != 0) {
                        tmpnewchar += "\u62fe";
                    }
                    break;
                case 2:
                    if (perchar != 0) {
                        tmpnewchar += "\u4f70";
                    }
                    break;
                case 3:
                    if (perchar != 0) {
                        tmpnewchar += "\u4edf";
                    }
                    break;
                case 4:
                    tmpnewchar += "\u4e07";
                    break;
                case 5:
                    if (perchar != 0) {
                        tmpnewchar += "\u62fe";
                    }
                    break;
                case 6:
                    if (perchar != 0) {
                        tmpnewchar += "\u4f70";
                    }
                    break;
                case 7:
                    if (perchar != 0) {
                        tmpnewchar += "\u4edf";
                    }
                    break;
                case 8:
                    tmpnewchar += "\u4ebf";
                    break;
                case 9:
                    tmpnewchar += "\u62fe";
                    break;
                case 10:
                    tmpnewchar += "\u4f70";
                    break;
                case 11:
                    tmpnewchar += "\u4edf";
                    break;
            }
            // Prepending keeps the output in reading order even though the digits are visited from
            // right to left.
            newchar = tmpnewchar + newchar;

        }
        if (Num.indexOf(".") != -1) {
            // At most two fraction digits are spelled; a third would have no suffix.
            if (part2.length() > 2) {
                part2 = part2.substring(0, 2);
            }
            for (int i = 0; i < part2.length(); i++) {
                tmpnewchar = "";
                perchar = part2.charAt(i);
                no = Integer.parseInt(String.valueOf(perchar));
                switch (no) {
                    case 0:
                        tmpnewchar = ("\u96f6" + tmpnewchar);
                        break;
                    case 1:
                        tmpnewchar = ("\u58f9" + tmpnewchar);
                        break;
                    case 2:
                        tmpnewchar = ("\u8d30" + tmpnewchar);
                        break;
                    case 3:
                        tmpnewchar = ("\u53c1" + tmpnewchar);
                        break;
                    case 4:
                        tmpnewchar = ("\u8086" + tmpnewchar);
                        break;
                    case 5:
                        tmpnewchar = ("\u4f0d" + tmpnewchar);
                        break;
                    case 6:
                        tmpnewchar = ("\u9646" + tmpnewchar);
                        break;
                    case 7:
                        tmpnewchar = ("\u67d2" + tmpnewchar);
                        break;
                    case 8:
                        tmpnewchar = ("\u634c" + tmpnewchar);
                        break;
                    case 9:
                        tmpnewchar = ("\u7396" + tmpnewchar);
                        break;
                }
                // The first fraction digit takes one suffix and the second takes another, so "0.5"
                // yields a numeral plus the first suffix.
                if (i == 0) {
                    tmpnewchar = tmpnewchar + "\u89d2";
                }
                if (i == 1) {
                    tmpnewchar = tmpnewchar + "\u5206";
                }

                newchar = newchar + tmpnewchar;

            }
        }
        // The replacements run in a fixed order. Zero followed by a place suffix first drops the
        // suffix, which exposes neighbouring zeros that the next steps collapse to one. Zeros
        // directly before the large group marks or the units mark are removed after that.
        // Reordering these lines leaves stray zeros in the text.
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u4edf", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u4f70", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u62fe", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u89d2", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u5206", "");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u96f6\u96f6", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u96f6", "\u96f6");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u4ebf", "\u4ebf");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u4e07", "\u4e07");
        newchar = StringHelper.findAndReplace(newchar, "\u4ebf\u4e07", "\u4ebf");
        newchar = StringHelper.findAndReplace(newchar, "\u96f6\u5143", "\u5143");

        // A result that ends at the units mark or the first fraction suffix gets one closing
        // character appended.
        if (newchar.endsWith("\u5143") || newchar.endsWith("\u89d2"))
            newchar += "\u6574";

        // When the integer part is zero, only the units mark is left at the front. Example: 0.5
        // gives zero+units, which is reduced to the units mark, then the numeral and first suffix
        // are added, then the closing character. The leading mark is cut here.
        if (newchar.startsWith("\u5143")) {
            newchar = newchar.substring(1);
        }

        // A zero amount reduces to just the closing character or a lone zero numeral, and both are
        // returned as empty.
        if ("\u6574".equals(newchar) || "\u96f6".equals(newchar)) {
            newchar = "";
        }
        return newchar;
    }

    /**
     * Prints sample outputs; the zero and NaN calls both print an empty value after the label.
     */
    public static void main(String[] args) {
        System.out.println("a = " + MathHelper.formatCurrency(0D, 0));
        System.out.println("b = " + MathHelper.formatCurrency(Double.NaN, 0));
        System.out.println("c = " + MathHelper.formatCurrency(Double.MAX_VALUE, 0));
        System.out.println("c = " + MathHelper.formatCurrency(Double.MIN_VALUE, 0));
    }
}

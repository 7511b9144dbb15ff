/*
 * Every conversion starts from channel, which parses one two-digit hex pair. unit scales the three
 * pairs to 0..1, and the shared max, min and hue helpers build CMYK, HSL and HSV from those
 * values. Each public getter parses the string again, and the hexTo methods join three or four
 * getters with ", ". No state is kept between calls.
 */
package com.syrelin.utils;

/**
 * Converts "#RRGGBB" colours into RGB, CMYK, HSL and HSV parts for the placeholders. Hue is given
 * in whole degrees (0-359), every other part except RGB in whole percent, all rounded.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The leading '#' is optional; non-hex digits throw NumberFormatException.
     */
    private static int channel(String hex, int index) {
        // Digits past the sixth are ignored, and fewer than six make substring throw
        // StringIndexOutOfBoundsException.
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        return Integer.parseInt(digits.substring(index * 2, index * 2 + 2), 16);
    }

    /**
     * Red, green and blue scaled to 0..1.
     */
    private static double[] unit(String hex) {
        return new double[] {getRed(hex) / 255.0, getGreen(hex) / 255.0, getBlue(hex) / 255.0};
    }

    private static double max(double[] c) {
        return Math.max(c[0], Math.max(c[1], c[2]));
    }

    private static double min(double[] c) {
        return Math.min(c[0], Math.min(c[1], c[2]));
    }

    private static int percent(double value) {
        // Rounds to the nearest whole percent, so 127/255 = 0.498 (magenta for "#FF8000") gives
        // 50.
        return (int) Math.round(value * 100);
    }

    public static int getRed(String hex) {
        return channel(hex, 0);
    }

    public static int getGreen(String hex) {
        return channel(hex, 1);
    }

    public static int getBlue(String hex) {
        return channel(hex, 2);
    }

    /**
     * Cyan, magenta or yellow for channel 0, 1 or 2. Pure black has K 100 and CMY 0, which also
     * avoids dividing by zero.
     */
    private static int cmy(String hex, int index) {
        double[] c = unit(hex);
        // K is how far the brightest channel falls below 1. For "#33CC66" the max is 0.8, so K is
        // 0.2 and cyan is (1 - 0.2 - 0.2) / 0.8 = 0.75, shown as 75.
        double k = 1 - max(c);
        return k >= 1 ? 0 : percent((1 - c[index] - k) / (1 - k));
    }

    public static int getCyan(String hex) {
        return cmy(hex, 0);
    }

    public static int getMagenta(String hex) {
        return cmy(hex, 1);
    }

    public static int getYellow(String hex) {
        return cmy(hex, 2);
    }

    public static int getKey(String hex) {
        return percent(1 - max(unit(hex)));
    }

    /**
     * Shared by HSL and HSV; greys have hue 0, and a value that rounds to 360 wraps to 0.
     */
    private static int hue(String hex) {
        double[] c = unit(hex);
        double max = max(c);
        double delta = max - min(c);
        if (delta == 0) {
            return 0;
        }
        // The brightest channel picks the base sector (red 0, green 2, blue 4), and the difference
        // of the other two channels offsets it within that sector.
        double sector;
        if (max == c[0]) {
            sector = (c[1] - c[2]) / delta;
        } else if (max == c[1]) {
            sector = (c[2] - c[0]) / delta + 2;
        } else {
            sector = (c[0] - c[1]) / delta + 4;
        }
        // Adding 360 before the modulo keeps negative values from the red sector positive. For
        // example, "#FF0001" gives -0.235 + 360 = 359.76, which rounds to 360 and wraps to 0.
        return (int) (Math.round(sector * 60 + 360) % 360);
    }

    public static int getHueHSL(String hex) {
        return hue(hex);
    }

    public static int getSaturationHSL(String hex) {
        double[] c = unit(hex);
        double delta = max(c) - min(c);
        double lightness = (max(c) + min(c)) / 2;
        // The delta check also covers white, where lightness 1 would otherwise make the divisor 0.
        return delta == 0 ? 0 : percent(delta / (1 - Math.abs(2 * lightness - 1)));
    }

    public static int getLightnessHSL(String hex) {
        double[] c = unit(hex);
        return percent((max(c) + min(c)) / 2);
    }

    public static int getHueHSV(String hex) {
        return hue(hex);
    }

    public static int getSaturationHSV(String hex) {
        double[] c = unit(hex);
        double max = max(c);
        return max == 0 ? 0 : percent((max - min(c)) / max);
    }

    public static int getValueHSV(String hex) {
        return percent(max(unit(hex)));
    }

    /**
     * Example: "#FF8000" gives "255, 128, 0".
     */
    public static String hexToRGB(String hex) {
        return getRed(hex) + ", " + getGreen(hex) + ", " + getBlue(hex);
    }

    /**
     * Example: "#FF8000" gives "0, 50, 100, 0".
     */
    public static String hexToCMYK(String hex) {
        return getCyan(hex) + ", " + getMagenta(hex) + ", " + getYellow(hex) + ", " + getKey(hex);
    }

    /**
     * Example: "#FF8000" gives "30, 100, 50".
     */
    public static String hexToHSL(String hex) {
        return getHueHSL(hex) + ", " + getSaturationHSL(hex) + ", " + getLightnessHSL(hex);
    }

    /**
     * Example: "#FF8000" gives "30, 100, 100".
     */
    public static String hexToHSV(String hex) {
        return getHueHSV(hex) + ", " + getSaturationHSV(hex) + ", " + getValueHSV(hex);
    }
}

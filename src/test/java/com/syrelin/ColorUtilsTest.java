/*
 * Checks all four formats at once for one colour per hue branch, plus the hue wrap, black, white
 * and a bad digit. Any change in rounding shows up as a string mismatch.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrelin.utils.ColorUtils;

import org.junit.jupiter.api.Test;

class ColorUtilsTest {
    private static String all(String hex) {
        return ColorUtils.hexToRGB(hex) + " | " + ColorUtils.hexToCMYK(hex) + " | " + ColorUtils.hexToHSL(hex)
            + " | " + ColorUtils.hexToHSV(hex);
    }

    @Test
    void convertsEachHueSectorAndTheEdgeColours() {
        assertEquals("255, 128, 0 | 0, 50, 100, 0 | 30, 100, 50 | 30, 100, 100", all("#FF8000"));
        // This colour is given without '#', which channel strips only when it is present.
        assertEquals("51, 204, 102 | 75, 0, 50, 20 | 140, 60, 50 | 140, 75, 80", all("33CC66"));
        assertEquals("102, 51, 204 | 50, 75, 0, 20 | 260, 60, 50 | 260, 75, 80", all("#6633CC"));
        assertEquals("204, 51, 102 | 0, 75, 50, 20 | 340, 60, 50 | 340, 75, 80", all("#CC3366"));
        assertEquals("128, 255, 128 | 50, 0, 50, 0 | 120, 100, 75 | 120, 50, 100", all("#80FF80"));
        // This hue lies just below 360 degrees, so it checks the wrap back to 0.
        assertEquals(0, ColorUtils.getHueHSV("#FF0001"));
        assertEquals("0, 0, 0 | 0, 0, 0, 100 | 0, 0, 0 | 0, 0, 0", all("#000000"));
        assertEquals("255, 255, 255 | 0, 0, 0, 0 | 0, 0, 100 | 0, 0, 100", all("#FFFFFF"));
        assertThrows(NumberFormatException.class, () -> ColorUtils.getBlue("#0000GG"));
    }
}

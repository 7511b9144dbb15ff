/*
 * Checks the eb placeholders answered through PlaceholderAPI for brushes, durability, colour,
 * counts, settings and inventory, and that none are registered without it. Answers are joined by
 * spaces, so an empty answer shows as two spaces in a row.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlaceholdersTest extends StandInTest {
    private String papi(String player, String params) {
        // Turns "a b" into "%eb_a% %eb_b%", so each name becomes its own placeholder.
        return run("papi parse " + player + " %eb_" + params.replace(" ", "% %eb_") + "%");
    }

    @Test
    void answersBrushAndDurabilityPlaceholders() throws Exception {
        start("PlaceholderAPI");
        steveHolds("fine");
        String asked = "durability durability_fine durability_box handbrush handbrush_FINE handbrush_box"
            + " last_brush_held selection";
        // The box brush is not owned, so its durability reads 0. handbrush_FINE still matches
        // fine, and last_brush_held stays empty until a paint.
        assertEquals("59 59 0 fine yes no  0\n", papi("Steve", asked));
        run("as Steve eb set brush block COBBLESTONE");
        move("look Steve 0 63 1");
        run("click Steve left");
        assertEquals("58 58 0 fine yes no fine 1\n", papi("Steve", asked));
        run("hold Steve 1");
        // Slot 1 holds no brush, yet durability_fine and last_brush_held keep their values.
        assertEquals("0 58 0  no no fine 1\n", papi("Steve", asked));
    }

    @Test
    void answersColourPlaceholders() throws Exception {
        start("PlaceholderAPI");
        steveHolds("fine");
        run("as Steve eb set brush color #33CC66");
        // 51, 204 and 102 are 0.2, 0.8 and 0.4 of 255. In percent, K = 1 - 0.8 → 20, C = (1 - 0.2
        // - 0.2)/0.8 → 75 and Y = (1 - 0.4 - 0.2)/0.8 → 50. HSL lightness is (0.8 + 0.2)/2 → 50
        // and HSV saturation is 0.6/0.8 → 75. Green is largest, so the hue is 60 × ((0.4 -
        // 0.2)/0.6 + 2) = 140.
        assertEquals("#33CC66 33CC66 51, 204, 102 75, 0, 50, 20 140, 60, 50 140, 75, 80\n",
            papi("Steve", "color colors_text colors_rgb colors_cymk colors_hsl colors_hsv"));
        assertEquals("51 204 102 75 0 50 20 140 60 50 140 75 80\n", papi("Steve",
            "colors_rgb_r colors_rgb_g colors_rgb_b colors_cymk_c colors_cymk_m colors_cymk_y colors_cymk_k"
            + " colors_hsl_h colors_hsl_s colors_hsl_l colors_hsv_h colors_hsv_s colors_hsv_v"));
        // Unknown keys stay as typed.
        assertEquals("%eb_colors_cymk_x% %eb_colors_nope%\n", papi("Steve", "colors_cymk_x colors_nope"));
        run("join Alex");
        // A player with no colour set reads white.
        assertEquals("#FFFFFF\n", papi("Alex", "color"));
    }

    @Test
    void answersCountSettingAndInventoryPlaceholders() throws Exception {
        start("PlaceholderAPI");
        steveHolds("fine");
        run("eb give Steve box", "join Alex", "as Steve eb glow off");
        String asked = "brushcount brushcount_Steve brushcount_Nobody setting_glow setting_SOUNDS setting_preview"
            + " setting_x brush_inv_box brush_inv_Box brush_inv_paint brush_perm_fine";
        // brush_inv matches the id's case, unlike handbrush and setting, and an unknown setting
        // reads disabled.
        assertEquals("2 2 0 disabled enabled enabled disabled yes no no yes\n", papi("Steve", asked));
        assertEquals("0 2 0 enabled enabled enabled disabled no no no no\n", papi("Alex", asked));
    }

    @Test
    void registersNothingWithoutPlaceholderApi() throws Exception {
        start();
        Player steve = steveHolds("fine");
        assertEquals("Unknown command: papi\n", run("papi parse Steve %eb_color%"));
        assertEquals("%eb_color% %eb_handbrush%", PlaceholderAPI.setPlaceholders(steve, "%eb_color% %eb_handbrush%"));
    }
}

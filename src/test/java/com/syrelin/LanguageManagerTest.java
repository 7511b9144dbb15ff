/*
 * Checks placeholder filling, colour translation and the missing-key fallback on the started
 * plugin's language manager, then rewrites lang.yml and reloads.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrelin.managers.LanguageManager;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LanguageManagerTest extends StandInTest {
    @Test
    void fillsEveryNameTranslatesCodesAndNamesMissingKeys() throws Exception {
        start();
        LanguageManager lang = plugin.getLanguageManager();
        assertEquals("§aGave the fine brush to Steve.",
            lang.getMessage("brush_given", "brush", "fine", "player", "Steve"));
        // The trailing "mode" has no value and is ignored, and &c inside the value stays
        // uncoloured.
        assertEquals("§aBrush size set to &c3.", lang.getMessage("brush_size_set", "size", "&c3", "mode"));
        assertEquals("Missing message: nope", lang.getMessage("nope", "brush", "fine"));
        assertEquals("§bHi §lthere", lang.colorize("&bHi &lthere"));

        Files.writeString(dataFile("lang.yml").toPath(), "twice: \"&e{who} and {who}\"\n");
        // The rewritten file lacks reload_success, so the reload reply itself is the fallback
        // text.
        assertTrue(run("eb reload").contains("\nMissing message: reload_success\n"));
        assertEquals("§eAlex and Alex", lang.getMessage("twice", "who", "Alex"));
    }
}

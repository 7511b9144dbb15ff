/*
 * Drives the plugin through commands on a test server and then inspects its data folder. It checks
 * that per-player glow and sound choices are written to player_settings.yml and survive both a
 * reload and a stop and start. It also checks that reload re-reads edited files and restores
 * deleted ones, that each debug dump holds only its requested sections, and that debug logging
 * reaches both the dated file and the console.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandSettingsTest extends StandInTest {
    String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    String dump(String type) throws IOException {
        // Expects exactly one dump of the given type, so each type can be dumped only once per
        // test before it is read.
        File[] dumps = dataFile("logs").listFiles((dir, name) -> name.startsWith("debug-" + type + "-"));
        assertEquals(1, dumps.length, type);
        return Files.readString(dumps[0].toPath());
    }

    @Test
    void glowChoiceIsSavedAndHoldsAfterReloadAndRestart() throws Exception {
        start();
        Player steve = steveHolds("fine");
        assertEquals("[to Steve] Brush preview glow disabled.\n", run("as Steve eb glow off"));
        // The choice is stored under the player's UUID as an indented glow key.
        assertTrue(read("player_settings.yml").contains(steve.getUniqueId() + ":\n    glow: false"),
            read("player_settings.yml"));
        run("eb reload");
        move("look Steve 0 63 0");
        // With glow off, no preview entity appears when the player looks at a block, both after
        // reload and after restart.
        assertEquals("0 display entities\n", run("entities"));
        stop();
        start();
        steveHolds("fine");
        move("look Steve 0 63 0");
        assertEquals("0 display entities\n", run("entities"));
        assertEquals("[to Steve] Brush preview glow enabled.\n", run("as Steve eb set brush glow on"));
        // Turning glow back on removes the key from the file rather than writing true.
        assertFalse(read("player_settings.yml").contains("glow"));
        move("look Steve 1 63 0");
        assertTrue(run("entities").endsWith("\n1 display entities\n"));
    }

    @Test
    void soundChoiceIsSavedAndSilencesThatSoundOnly() throws Exception {
        start();
        steveHolds("fine");
        String click = "[to Steve] sound UI_BUTTON_CLICK volume 0.5 pitch 1.0\n";
        assertEquals("[to Steve] Sound brush_select disabled.\n", run("as Steve eb sounds brush_select disable"));
        assertTrue(read("player_settings.yml").contains("brush_select: false"));
        run("eb reload");
        String set = run("as Steve eb set brush block STONE");
        // Only the brush_select click is silenced; the pling sound for the same command still
        // plays.
        assertTrue(set.contains("[to Steve] sound BLOCK_NOTE_BLOCK_PLING") && !set.contains(click), set);
        stop();
        start();
        steveHolds("fine");
        assertFalse(run("as Steve eb set brush block STONE").contains(click));
        assertEquals("[to Steve] Sound brush_select enabled.\n", run("as Steve eb sounds brush_select enable"));
        assertTrue(run("as Steve eb set brush block STONE").contains(click));
        assertEquals("[to Steve] Unknown sound name.\n", run("as Steve eb sounds brush_nope disable"));
        assertEquals("[to Steve] Usage: /eb sounds <sound> <enable|disable>\n", run("as Steve eb sounds brush_use"));
    }

    @Test
    void reloadRereadsEditedFilesAndRestoresDeletedOnes() throws Exception {
        start();
        edit("lang.yml", "SyreLin has been reloaded.", "Fresh words.");
        edit("config.yml", "  ellipse:", "  oval:");
        edit("palette.yml", "OAK_PLANKS: \"#A2834F\"", "OAK_PLANKS: \"#010203\"");
        edit("patterns.yml", "stripes:", "bands:");
        // Adds LINE after SINGLE in the mode list, which is why NEXT from SINGLE later lands on
        // LINE.
        edit("settings.yml", "    - SINGLE\n", "    - SINGLE\n    - LINE\n");
        assertTrue(run("eb reload").contains("Fresh words.\n"));
        Player steve = steveHolds("fine");
        assertTrue(run("eb give Steve oval").contains("[to Steve] You received the oval brush.\n"));
        run("as Steve eb set brush block oak_planks", "as Steve eb set brush mode SINGLE");
        // The palette edit reaches the colour the brush takes for oak planks.
        assertEquals("#010203", plugin.getBrushManager().getBrushColor(steve));
        assertTrue(run("as Steve eb set brush mode NEXT").contains("[to Steve] Brush mode set to LINE.\n"));
        assertTrue(run("as Steve eb set brush pattern bands").contains("[to Steve] Brush pattern set to bands.\n"));
        String[] files = {"config.yml", "settings.yml", "palette.yml", "patterns.yml", "lang.yml"};
        for (String name : files) {
            assertTrue(dataFile(name).delete(), name);
        }
        // After all five files are deleted, the default reload message returns, showing lang.yml
        // was rewritten from the bundled copy before being read.
        assertTrue(run("eb reload").contains("SyreLin has been reloaded.\n"));
        for (String name : files) {
            assertTrue(dataFile(name).exists(), name);
        }
        // The bundled config is back, so the brush renamed to oval is listed under its shipped
        // name again.
        assertTrue(run("eb list").contains("- ellipse\n"));
    }

    @Test
    void dumpWritesTheSectionsOfItsType() throws Exception {
        start();
        String[] types = {"settings", "brushes", "logs", "sounds"};
        String[] sections = {"=== Settings ===", "=== Loaded Brushes ===", "=== Recent Logs ===",
            "=== Sound Configuration ==="};
        assertTrue(run("eb dump all").contains("Debug dump created in the plugin's logs folder.\n"));
        for (int i = 0; i < types.length; i++) {
            run("eb dump " + types[i]);
            for (int j = 0; j < sections.length; j++) {
                assertTrue(dump("all").contains(sections[j]), sections[j]);
                // A typed dump holds only its own section, while the all dump holds every section.
                assertEquals(i == j, dump(types[i]).contains(sections[j]), types[i] + " " + sections[j]);
            }
        }
        assertTrue(dump("brushes").contains("Brush: fine"));
        for (String key : plugin.getConfig().getConfigurationSection("brush_default_sounds").getKeys(false)) {
            // Each key under brush_default_sounds must appear as a whole line in the sounds dump.
            assertTrue(dump("sounds").lines().anyMatch(("Sound Key: " + key)::equals), key);
        }
        assertEquals("Usage: /eb dump <all|logs|settings|brushes|sounds>\n", run("eb dump"));
    }

    @Test
    void debugLogGoesToTheDayFileAndToTheConsoleAtDebugLevel() throws Exception {
        String shipped = new String(getClass().getResourceAsStream("/settings.yml").readAllBytes(),
            StandardCharsets.UTF_8);
        dataFile("").mkdirs();
        // The file is written before start so that debug logging, file output and the DEBUG level
        // are active from the first load.
        Files.writeString(dataFile("settings.yml").toPath(), shipped.replace("enabled: false", "enabled: true")
            .replace("log_to_file: false", "log_to_file: true").replace("log_level: INFO", "log_level: DEBUG"));
        start();
        String day = "logs/debug-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
        assertTrue(server.getOutput().contains("[INFO] [SyreLin] Brushes loaded successfully!"));
        assertTrue(run("eb reload").contains("[INFO] [SyreLin] SyreLin has been reloaded successfully!\n"));
        edit("settings.yml", "log_level: DEBUG", "log_level: INFO");
        // At INFO level, the reload success line is no longer printed to the console.
        assertFalse(run("eb reload").contains("reloaded successfully!"));
        String logged = read(day);
        assertTrue(logged.contains("] SyreLin loaded successfully!\n"), logged);
        // There are three entries for two reload commands: one comes from the reload done at
        // startup, and the second command's line still reaches the file even though the console
        // dropped it.
        assertEquals(3, logged.split("SyreLin has been reloaded successfully!").length - 1, logged);
        run("eb dump logs");
        assertTrue(dump("logs").contains(logged), dump("logs"));
        stop();
        plugin.logDebug("after stop");
        // Debug calls made after stop leave the day file unchanged.
        assertEquals(logged, read(day));
    }
}

/*
 * Runs /eb as the console, as Steve and as Alex on a test server. It checks replies, held items
 * and brush state for list, give, each set target, tab completion and refusals. Messages to a
 * player come back prefixed with "[to <name>]" and console replies have no prefix. The brush
 * manager is read directly to confirm what a command changed. Steve holds a brush through
 * steveHolds, while Alex joins with only the permissions a test passes.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.Test;

class CommandsTest extends StandInTest {
    /**
     * The reply for an unknown or incomplete command, shared by the refusal checks.
     */
    static final String UNKNOWN = "Unknown command. Use /eb <reload|list|give|set|undo|sounds|glow|dump>.\n";

    Player alex(String... permissions) {
        run("join Alex");
        Player alex = server.getPlayer("Alex");
        for (String permission : permissions) {
            alex.addPermission(permission);
        }
        return alex;
    }

    Color colour(Player player, int slot) {
        // Casts to LeatherArmorMeta, so the slot must hold a dyeable leather item; the tests read
        // the paint brush's colour this way.
        return ((LeatherArmorMeta) player.getInventory().getItem(slot).getItemMeta()).getColor();
    }

    String brushIn(Player player, int slot) {
        return plugin.getBrushManager().getBrushFromItem(player.getInventory().getItem(slot)).getName();
    }

    @Test
    void listShowsThePlayerLinesWhoseClickGivesTheBrush() throws Exception {
        start();
        run("join Steve", "op Steve");
        String listed = run("as Steve eb list");
        assertTrue(listed.startsWith("[to Steve] Available brushes:\n"), listed);
        // Nine lines: the header plus one per brush.
        assertEquals(9, listed.lines().count(), listed);
        for (String brush : plugin.getBrushManager().getBrushes().keySet()) {
            assertTrue(listed.contains("[to Steve] - " + brush + " [click: /eb give Steve " + brush + "]\n"), listed);
        }
        // Pulls the command out of the box line's click text and runs it as Steve, so clicking the
        // line puts the box brush into his first slot.
        run("as Steve " + listed.replaceAll("(?s).*- box \\[click: (/[^]]*)].*", "$1"));
        assertEquals("box", brushIn(server.getPlayer("Steve"), 0));
    }

    @Test
    void giveHandsOverTheTaggedBrushItemAndTellsBothSides() throws Exception {
        start();
        run("join Steve");
        String given = run("eb give Steve fine");
        assertTrue(given.contains("[to Steve] You received the fine brush.\n"), given);
        assertTrue(given.contains("Gave the fine brush to Steve.\n"), given);
        Player steve = server.getPlayer("Steve");
        ItemStack item = steve.getInventory().getItem(0);
        assertEquals(MiniMessage.miniMessage().deserialize(plugin.getConfig().getString("brushes.fine.itemname")),
            item.getItemMeta().displayName());
        assertTrue(plugin.getBrushManager().isBrush(item));
        assertEquals("fine", brushIn(steve, 0));
        assertEquals("Player not found.\n", run("eb give Nobody fine"));
        assertEquals("Brush not found.\n", run("eb give Steve nope"));
        assertEquals(UNKNOWN, run("eb give Steve"));
        assertEquals("[to Steve] You do not have permission to do that.\n", run("as Steve eb give Steve box"));
        run("op Steve");
        // Giving to oneself sends no "Gave" line, and the second brush lands in slot 1 because
        // slot 0 is taken.
        assertFalse(run("as Steve eb give Steve box").contains("Gave"));
        assertEquals("box", brushIn(steve, 1));
    }

    @Test
    void setBlockSelectsAnOfferedBlockAndTakesItsPaletteColour() throws Exception {
        start("PlaceholderAPI");
        Player steve = steveHolds("paint");
        // Lower-case names are accepted and echoed in upper case.
        assertTrue(run("as Steve eb set brush block white_wool").contains("[to Steve] Brush block set to WHITE_WOOL.\n"));
        assertEquals(Material.WHITE_WOOL, plugin.getBrushManager().getSelectedBlock(steve));
        assertEquals("#E9ECEC\n", run("papi parse Steve %eb_color%"));
        assertEquals(Color.fromRGB(0xE9, 0xEC, 0xEC), colour(steve, 0));
        run("as Steve eb set #paint block STONE");
        // Setting the block also dyes the held item with that block's palette colour.
        assertEquals(Color.fromRGB(0x7D, 0x7D, 0x7D), colour(steve, 0));
        String error = "[to Steve] sound BLOCK_NOTE_BLOCK_BASS volume 1.0 pitch 0.5\n";
        // Every refusal is followed by the bass error sound.
        assertEquals("[to Steve] That is not a valid material.\n" + error, run("as Steve eb set brush block NOPE"));
        assertEquals("[to Steve] You cannot use that block with this brush.\n" + error,
            run("as Steve eb set brush block DIRT"));
        // A name after # picks the brush by name, and an unknown name is refused.
        assertEquals("[to Steve] Brush not found.\n", run("as Steve eb set #nope block STONE"));
        run("hold Steve 1");
        assertEquals("[to Steve] You must hold a brush.\n", run("as Steve eb set brush block STONE"));
        alex("syrelin.set");
        run("eb give Alex paint", "as Alex eb set brush block WHITE_WOOL", "hold Steve 0");
        // Alex's choice does not touch Steve's, so the selected block is kept per player.
        assertEquals(Material.STONE, plugin.getBrushManager().getSelectedBlock(steve));
        assertEquals("#7D7D7D\n", run("papi parse Steve %eb_color%"));
        edit("config.yml", "        permission: all\n\n  console:", "        permission: all\n      no_cobblestone:\n"
            + "        material: \"!COBBLESTONE\"\n\n  console:");
        run("eb reload");
        assertEquals("[to Steve] You cannot use that block with this brush.\n" + error,
            run("as Steve eb set brush block COBBLESTONE"));
    }

    @Test
    void setColourTakesOnlyTheHashSixHexForm() throws Exception {
        start("PlaceholderAPI");
        Player steve = steveHolds("paint");
        assertTrue(run("as Steve eb set brush color #1A2B3C").contains("[to Steve] Brush colour set.\n"));
        assertEquals("#1A2B3C\n", run("papi parse Steve %eb_color%"));
        assertEquals(Color.fromRGB(0x1A, 0x2B, 0x3C), colour(steve, 0));
        // Neither a missing # nor a non-hex digit is accepted, and the earlier colour stays.
        for (String bad : new String[] {"1A2B3C", "#1A2B3G"}) {
            assertTrue(run("as Steve eb set brush color " + bad)
                .startsWith("[to Steve] Invalid colour. Use the form #RRGGBB.\n"), bad);
        }
        assertEquals("#1A2B3C\n", run("papi parse Steve %eb_color%"));
    }

    @Test
    void setModeTakesAModeOrTheNextOneThePlayerMayUse() throws Exception {
        start();
        steveHolds("fine");
        assertTrue(run("as Steve eb set brush mode ellipse").contains("[to Steve] Brush mode set to ELLIPSE.\n"));
        // NEXT moves to the following mode the player may use, here from ELLIPSE to ELLIPSE_O.
        assertTrue(run("as Steve eb set brush mode NEXT").contains("[to Steve] Brush mode set to ELLIPSE_O.\n"));
        alex("syrelin.set", "syrelin.mode.line");
        run("eb give Alex fine");
        // Alex holds only the line mode permission, so NEXT goes to LINE and then to SINGLE.
        assertTrue(run("as Alex eb set brush mode next").contains("[to Alex] Brush mode set to LINE.\n"));
        assertTrue(run("as Alex eb set brush mode NEXT").contains("[to Alex] Brush mode set to SINGLE.\n"));
        // The mode is stored on the brush rather than per player, so Alex's change is what the
        // brush now reports.
        assertEquals("SINGLE", plugin.getBrushManager().getBrush("fine").getCurrentMode());
        assertTrue(run("as Steve eb set brush mode FOO").startsWith("[to Steve] Invalid brush mode.\n"));
        assertEquals("[to Steve] This brush's mode cannot be changed.\n", run("as Steve eb set #box mode SINGLE"));
        assertEquals("SINGLE", plugin.getBrushManager().getBrush("fine").getCurrentMode());
    }

    @Test
    void setSizeSetsOrShiftsItWithinOneToTwentyFive() throws Exception {
        start();
        steveHolds("fine");
        run("as Steve eb set brush mode SINGLE");
        // Each pair is input then expected size: 3 gives 3, +2 gives 5, -1 gives 4, 40 clamps to
        // 25, and -30 from 25 clamps to 1.
        for (String[] step : new String[][] {{"3", "3"}, {"+2", "5"}, {"-1", "4"}, {"40", "25"}, {"-30", "1"}}) {
            assertTrue(run("as Steve eb set brush size " + step[0])
                .contains("[to Steve] Brush size set to " + step[1] + ".\n"), step[0]);
        }
        assertTrue(run("as Steve eb set brush size x").startsWith("[to Steve] Invalid size.\n"));
        run("as Steve eb set brush mode RECTANGULAR");
        assertEquals("[to Steve] The current mode does not support a size.\n", run("as Steve eb set brush size 2"));
        // The refused size leaves the earlier 1 in place.
        assertEquals(1, plugin.getBrushManager().getBrush("fine").getBrushSize());
    }

    @Test
    void setPatternColoursEveryCopyOfTheBrush() throws Exception {
        start();
        Player steve = steveHolds("paint");
        // Two paint brushes sit in slots 0 and 1, so the pattern change can be seen on both.
        run("eb give Steve paint", "as Steve eb set brush color #112233");
        assertTrue(run("as Steve eb set brush pattern stone_mix").contains("[to Steve] Brush pattern set to stone_mix.\n"));
        assertEquals("stone_mix", plugin.getBrushManager().getBrush("paint").getSelectedPattern(steve.getUniqueId()));
        for (int slot : new int[] {0, 1}) {
            assertEquals(Color.fromRGB(0x7D, 0x7D, 0x7D), colour(steve, slot));
        }
        assertTrue(run("as Steve eb set brush pattern none").contains("[to Steve] Brush pattern set to none.\n"));
        assertNull(plugin.getBrushManager().getBrush("paint").getSelectedPattern(steve.getUniqueId()));
        // Clearing the pattern does not restore the earlier #112233; the copy reads pure green.
        assertEquals(Color.fromRGB(0, 0xFF, 0), colour(steve, 1));
        assertTrue(run("as Steve eb set brush pattern nope").startsWith("[to Steve] Pattern not found.\n"));
        Player alex = alex("syrelin.set");
        run("eb give Alex paint");
        // A pattern can require its own syrelin.pattern.<name> permission.
        assertTrue(run("as Alex eb set brush pattern checker")
            .startsWith("[to Alex] You do not have permission to use that pattern.\n"));
        alex.addPermission("syrelin.pattern.checker");
        assertTrue(run("as Alex eb set brush pattern checker").contains("[to Alex] Brush pattern set to checker.\n"));
    }

    @Test
    void tabCompletesWhatTheSenderMayUseAtEachPosition() throws Exception {
        start();
        run("join Steve");
        // Without op, only list and sounds are offered, in this order.
        assertEquals("[tab] list, sounds\n", run("tab Steve eb "));
        run("op Steve");
        assertEquals("[tab] reload, set, give, undo, dump, glow, list, sounds\n", run("tab Steve eb "));
        // Matching ignores case, so "G" offers both give and glow.
        assertEquals("[tab] give, glow\n", run("tab Steve eb G"));
        // A # prefix completes brush names.
        assertEquals("[tab] #fine\n", run("tab Steve eb set #f"));
        assertEquals("[tab] RECTANGULAR, RECTANGULAR_O\n", run("tab Steve eb set brush mode r"));
        // The give slot offers online player names, and list offers nothing after it.
        assertEquals("[tab] Steve\n", run("tab Steve eb give "));
        assertEquals("[tab] \n", run("tab Steve eb list "));
    }

    @Test
    void consoleUnpermittedAndUnknownUsesAreTurnedAway() throws Exception {
        start();
        for (String command : new String[] {"set brush size 2", "undo", "glow off", "sounds brush_use disable"}) {
            // Commands that act on a held brush or on a player setting refuse the console.
            assertEquals("Only players can use this command.\n", run("eb " + command), command);
        }
        alex();
        for (String command : new String[] {"reload", "dump all", "glow off", "set brush size 2", "undo",
            "sounds brush_use disable"}) {
            // A joined player without permissions is refused each of these.
            assertEquals("[to Alex] You do not have permission to do that.\n", run("as Alex eb " + command), command);
        }
        assertEquals(UNKNOWN, run("eb"));
        assertEquals(UNKNOWN, run("eb paint"));
        steveHolds("fine");
        assertEquals("[to Steve] " + UNKNOWN, run("as Steve eb set brush block"));
        // In the target slot a brush name must start with #, and the setting must be a known one.
        assertEquals("[to Steve] " + UNKNOWN, run("as Steve eb set fine block STONE"));
        assertEquals("[to Steve] " + UNKNOWN, run("as Steve eb set brush paint STONE"));
    }
}

/*
 * Checks what must hold before a brush click paints, and what the preview shows, by driving the
 * server with console lines. A click needs a chosen brush block, a target block and side the brush
 * accepts, the configured material entries and their permissions, and enough durability for the
 * whole paint. Each test gives Steve a brush in slot 0, and brushes given later are picked with
 * hold by slot.
 */
package com.syrelin;

import static org.bukkit.Material.COBBLESTONE;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PaintRulesTest extends StandInTest {
    /**
     * One run call aims and then clicks, so the returned text holds what both lines printed.
     */
    String click(String button, int x, int y, int z) {
        return run("look Steve " + x + " " + y + " " + z, "click Steve " + button);
    }

    @Test
    void paintNeedsABlockAndAPlaceableBlockAndSide() throws Exception {
        start();
        steveHolds("fine");
        assertTrue(click("left", 0, 63, 0).contains("[to Steve] Select a block first: /eb set brush block <material>.\n"));
        assertEquals(STONE, block(0, 63, 0));

        // Holding the line brush with DIRT chosen, the stone target is refused and no first point
        // is reported, so the refusal comes before any point is stored.
        run("eb give Steve line", "eb give Steve curve", "hold Steve 1", "as Steve eb set brush block DIRT");
        String line = click("left", 0, 63, 0);
        assertTrue(line.contains("[to Steve] This brush cannot be used on that block.\n"), line);
        assertFalse(line.contains("First point"), line);

        // Standing at 0.5 64 0.5 and aimed at stone raised to y 64, the curve brush hits the
        // block's side, and it refuses that before setting a point.
        run("hold Steve 2", "as Steve eb set brush block OAK_PLANKS", "setblock 2 64 0 STONE", "tp Steve 0.5 64 0.5");
        String side = click("left", 2, 64, 0);
        assertTrue(side.contains("[to Steve] This brush cannot be used on that side.\n"), side);
        assertFalse(side.contains("Curve point"), side);
        assertEquals(STONE, block(2, 64, 0));

        // Adds a STONE entry gated by syrelin.place.rock and a negated GRASS_BLOCK entry to the
        // section before curve, which the clicks below show belongs to the line brush.
        edit("config.yml", "        permission: all\n\n  curve:", "        permission: all\n      rock:\n"
            + "        material: STONE\n        permission: syrelin.place.rock\n      no_grass:\n"
            + "        material: \"!GRASS_BLOCK\"\n\n  curve:");
        run("eb reload", "hold Steve 1", "setblock 1 63 0 GRASS_BLOCK");
        assertTrue(click("left", 1, 63, 0).contains("[to Steve] This brush cannot be used on that block.\n"));
        run("join Alex", "eb give Alex line", "tp Alex 0.5 66 0.5", "look Alex 0 63 0");
        assertTrue(run("click Alex left").contains("[to Alex] This brush cannot be used on that block.\n"));
        server.getPlayer("Alex").addPermission("syrelin.place.rock");
        // With the permission the stone passes, and the click stops at the missing brush block
        // instead, so the target check runs first.
        assertTrue(run("click Alex left").contains("[to Alex] Select a block first"));
    }

    @Test
    void damageableBrushWearsPerChangedBlockWarnsBreaksAndRefusesTooBigPaints() throws Exception {
        start();
        Player steve = steveHolds("fine");
        run("as Steve eb set brush block COBBLESTONE");
        click("left", 0, 63, 0);
        assertEquals(1, steve.getInventory().getItemInMainHand().getDurability());

        steve.getInventory().getItemInMainHand().setDurability((short) 46);
        // From damage 46 the first paint reaches 47 with no warning, and the second reaches 48
        // with the warning.
        assertFalse(click("left", 0, 63, 0).contains("almost worn out"));
        assertTrue(click("left", 0, 63, 0).contains("[to Steve] Your brush is almost worn out.\n"));
        assertEquals(48, steve.getInventory().getItemInMainHand().getDurability());

        steve.getInventory().getItemInMainHand().setDurability((short) 58);
        assertTrue(click("left", 0, 63, 0).contains("[to Steve] Your brush broke.\n"));
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());

        run("eb give Steve fine", "as Steve eb set brush block COBBLESTONE", "as Steve eb set brush size 5");
        steve.getInventory().getItemInMainHand().setDurability((short) 30);
        // A size 5 surface paint wears once per painted block: 13 in the clicked layer, 9 below it
        // and 1 below that, so damage goes from 30 to 53.
        click("left", 0, 63, 0);
        assertEquals(53, steve.getInventory().getItemInMainHand().getDurability());
        // Another 23 blocks would pass the item's limit, so nothing is painted and no damage is
        // taken.
        assertTrue(click("left", 2, 63, 2).contains("[to Steve] Your brush does not have enough durability for that.\n"));
        assertEquals(STONE, block(2, 63, 2));
        assertEquals(53, steve.getInventory().getItemInMainHand().getDurability());
    }

    @Test
    void previewGlowsWhatAClickWouldPaintGreenOrRedWhenTooWorn() throws Exception {
        start();
        Player steve = steveHolds("fine");
        move("look Steve 0 63 0");
        assertEquals("BLOCK_DISPLAY STONE at 0 63 0 glow #00FF00\n1 display entities\n", run("entities"));

        run("as Steve eb set brush block COBBLESTONE", "as Steve eb set brush size 5");
        move("look Steve 1 63 0");
        String sphere = run("entities");
        assertTrue(sphere.contains("BLOCK_DISPLAY COBBLESTONE at 3 63 0 glow #00FF00\n"), sphere);
        assertTrue(sphere.contains("BLOCK_DISPLAY COBBLESTONE at 1 61 0 glow #00FF00\n"), sphere);
        // 3 63 1 lies √5 from 1 63 0, outside the sphere, so it gets no display.
        assertFalse(sphere.contains("at 3 63 1 "), sphere);

        // Damage 50 leaves too little for the sphere, so the preview glows red only.
        steve.getInventory().getItemInMainHand().setDurability((short) 50);
        move("look Steve 0 63 1");
        String worn = run("entities");
        assertTrue(worn.contains("at 0 63 1 glow #FF0000\n"), worn);
        assertFalse(worn.contains("#00FF00"), worn);

        run("eb give Steve box", "hold Steve 1", "as Steve eb set brush block OAK_PLANKS");
        // This click sets the box's first corner, so aiming at 1 63 1 then previews the whole 3 by
        // 3 layer.
        click("left", -1, 63, -1);
        move("look Steve 1 63 1");
        String box = run("entities");
        assertTrue(box.endsWith("\n9 display entities\n"), box);

        run("eb give Steve curve", "hold Steve 2", "as Steve eb set brush block STONE");
        click("left", -2, 63, 0);
        click("left", 0, 63, 2);
        move("look Steve 2 63 0");
        String curve = run("entities");
        assertTrue(curve.contains("BLOCK_DISPLAY STONE at 0 63 1 glow #00FF00\n"), curve);
        assertFalse(curve.contains("at 0 63 0 "), curve);
    }

    @Test
    void previewGoesOnAirOtherItemGlowOffAndQuit() throws Exception {
        start();
        steveHolds("fine");
        move("look Steve 0 63 0");
        move("look Steve 0 80 0");
        assertEquals("0 display entities\n", run("entities"));

        move("look Steve 0 63 0");
        run("hold Steve 5");
        move("look Steve 1 63 0");
        assertEquals("0 display entities\n", run("entities"));

        run("hold Steve 0", "as Steve eb glow off");
        move("look Steve 0 63 0");
        assertEquals("0 display entities\n", run("entities"));

        run("as Steve eb glow on");
        move("look Steve 1 63 0");
        // Dropping the glowing lines leaves only the count, so after glow on there is exactly one
        // display again.
        assertEquals("1 display entities\n", run("entities").replaceAll(".*glow.*\n", ""));
        run("quit Steve");
        assertEquals("0 display entities\n", run("entities"));
    }
}

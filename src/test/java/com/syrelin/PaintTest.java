package com.syrelin;

import static org.bukkit.Material.BLACK_WOOL;
import static org.bukkit.Material.COBBLESTONE;
import static org.bukkit.Material.DIRT;
import static org.bukkit.Material.OAK_PLANKS;
import static org.bukkit.Material.STONE;
import static org.bukkit.Material.WHITE_WOOL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class PaintTest extends StandInTest {
    String click(String button, int x, int y, int z) {
        return run("look Steve " + x + " " + y + " " + z, "click Steve " + button);
    }

    /** Paints the box from -2 63 -2 to 2 63 2 with a left-click brush and returns its materials. */
    Set<Material> paintSquare() {
        click("left", -2, 63, -2);
        click("left", 2, 63, 2);
        Set<Material> found = EnumSet.noneOf(Material.class);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                found.add(block(x, 63, z));
            }
        }
        return found;
    }

    @Test
    void singleRepaintsTheBlockOrTheSphereOfItsSize() throws Exception {
        start();
        steveHolds("fine");
        run("as Steve eb set brush block COBBLESTONE");
        click("left", 0, 63, 0);
        assertEquals(COBBLESTONE, block(0, 63, 0));
        assertEquals(STONE, block(1, 63, 0));

        run("as Steve eb set brush size 5");
        // Size 5 takes the blocks within distance 2 of 1 63 1. 3 63 1 at 2 and 2 62 2 at √3 are
        // in, 3 63 2 at √5 and 1 60 1 at 3 are out, and the air at 1 64 1 stays air.
        click("left", 1, 63, 1);
        assertEquals(COBBLESTONE, block(3, 63, 1));
        assertEquals(COBBLESTONE, block(1, 61, 1));
        assertEquals(COBBLESTONE, block(2, 62, 2));
        assertEquals(STONE, block(3, 63, 2));
        assertEquals(STONE, block(1, 60, 1));
        assertEquals(Material.AIR, block(1, 64, 1));
    }

    @Test
    void twoPointShapesPaintTheBoxItsEdgesTheEllipsoidOrItsShell() throws Exception {
        start();
        steveHolds("box");
        run("setblock 2 64 2 STONE", "as Steve eb set brush block OAK_PLANKS");
        // The first corner, on stone raised to y 64, is only remembered, and nothing is painted
        // yet.
        assertTrue(click("right", 2, 64, 2).contains("[to Steve] First point set. Click again to finish.\n"));
        assertEquals(STONE, block(2, 64, 2));
        // A right-click box paints only its edges, the blocks on two or more of its bounds x -2 to
        // 2, y 63 to 64, z -1 to 2. 0 63 0 lies on one face only and stays stone, and the air at 0
        // 64 2 stays air.
        click("right", -2, 63, -1);
        assertEquals(OAK_PLANKS, block(2, 64, 2));
        assertEquals(OAK_PLANKS, block(-2, 63, 0));
        assertEquals(OAK_PLANKS, block(0, 63, 2));
        assertEquals(STONE, block(0, 63, 0));
        assertEquals(Material.AIR, block(0, 64, 2));

        // Left clicks fill the same box; 0 63 -2, outside its z range, and 0 62 0, below it, stay
        // stone.
        click("left", 2, 64, 2);
        click("left", -2, 63, -1);
        assertEquals(OAK_PLANKS, block(0, 63, 0));
        assertEquals(STONE, block(0, 63, -2));
        assertEquals(STONE, block(0, 62, 0));

        run("eb give Steve ellipse", "hold Steve 1", "as Steve eb set brush block WHITE_WOOL");
        // The ellipse between -2 63 -1 and 2 63 1 takes 2 63 0, 0 63 1 and -1 63 -1. It leaves out
        // its corner 2 63 1, which keeps the planks from the box fill.
        click("left", -2, 63, -1);
        click("left", 2, 63, 1);
        assertEquals(WHITE_WOOL, block(2, 63, 0));
        assertEquals(WHITE_WOOL, block(0, 63, 1));
        assertEquals(WHITE_WOOL, block(-1, 63, -1));
        assertEquals(OAK_PLANKS, block(2, 63, 1));
        assertEquals(STONE, block(0, 62, 0));

        // While sneaking, the same corners paint 2 63 1 and -2 63 1 black, and 0 63 0 and 2 63 0
        // keep the white of the filled ellipse.
        run("as Steve eb set brush block BLACK_WOOL", "sneak Steve on");
        click("left", -2, 63, -1);
        click("left", 2, 63, 1);
        assertEquals(BLACK_WOOL, block(2, 63, 1));
        assertEquals(BLACK_WOOL, block(-2, 63, 1));
        assertEquals(WHITE_WOOL, block(0, 63, 0));
        assertEquals(WHITE_WOOL, block(2, 63, 0));
    }

    @Test
    void lineAndCurvePaintBetweenTheirClickedPoints() throws Exception {
        start();
        steveHolds("line");
        // Grass gives the line brush targets it accepts, since PaintRulesTest shows it refuses
        // stone.
        for (int x = -2; x <= 2; x++) {
            for (int z = -1; z <= 1; z++) {
                run("setblock " + x + " 63 " + z + " GRASS_BLOCK");
            }
        }
        run("as Steve eb set brush block DIRT");
        assertTrue(click("left", -2, 63, 0).contains("First point set."));
        click("left", 2, 63, 0);
        for (int x = -2; x <= 2; x++) {
            assertEquals(DIRT, block(x, 63, 0));
        }
        assertEquals(Material.GRASS_BLOCK, block(0, 63, 1));

        // Size 3 widens the line to rows z -1 and 1 as well, still leaving the air above alone.
        run("as Steve eb set brush block STONE", "as Steve eb set brush size 3");
        click("left", -2, 63, 0);
        click("left", 2, 63, 0);
        assertEquals(STONE, block(0, 63, 0));
        assertEquals(STONE, block(0, 63, 1));
        assertEquals(STONE, block(-2, 63, -1));
        assertEquals(Material.AIR, block(0, 64, 0));

        run("eb give Steve curve", "hold Steve 1", "as Steve eb set brush block OAK_PLANKS");
        assertTrue(click("left", -2, 63, 0).contains("[to Steve] Curve point 1 set.\n"));
        assertTrue(click("left", 0, 63, 2).contains("[to Steve] Curve point 2 set.\n"));
        assertEquals(STONE, block(-2, 63, 0));
        // The third click paints a curve through 0 63 1. It bends towards the middle point 0 63 2
        // without reaching it, and it leaves the straight path's 0 63 0.
        click("left", 2, 63, 0);
        assertEquals(OAK_PLANKS, block(-2, 63, 0));
        assertEquals(OAK_PLANKS, block(0, 63, 1));
        assertEquals(OAK_PLANKS, block(2, 63, 0));
        assertEquals(STONE, block(0, 63, 0));
        assertEquals(STONE, block(0, 63, 2));
    }

    @Test
    void copySelectsOfferedBlocksAndNextPaintsInTheSetMode() throws Exception {
        start();
        steveHolds("fine");
        // Sneaking makes a right click copy the clicked block; DIRT is refused as a block this
        // brush cannot use.
        run("setblock 0 63 0 COBBLESTONE", "setblock 1 63 0 DIRT", "sneak Steve on");
        assertTrue(click("right", 0, 63, 0).contains("[to Steve] Copied block COBBLESTONE.\n"));
        assertTrue(click("right", 1, 63, 0).contains("[to Steve] You cannot use that block with this brush.\n"));

        // RECTANGULAR mode makes the fine brush take two corners and paint the copied COBBLESTONE
        // between them.
        run("sneak Steve off", "as Steve eb set brush mode RECTANGULAR");
        assertTrue(click("right", -1, 63, -1).contains("First point set."));
        click("right", 1, 63, 1);
        assertEquals(COBBLESTONE, block(-1, 63, 1));
        assertEquals(COBBLESTONE, block(1, 63, 0));
        assertEquals(STONE, block(2, 63, 0));
    }

    @Test
    void patternsChooseThePaintedMaterials() throws Exception {
        start();
        steveHolds("box");
        edit("patterns.yml", "density: 1\n", "density: 50\n");
        run("eb reload", "as Steve eb set brush pattern checker");
        paintSquare();
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The block is white where x + 63 + z is even, so 0 63 0, with sum 63, is black;
                // the sums run from 59 to 67, so % never sees a negative.
                assertEquals((x + 63 + z) % 2 == 0 ? WHITE_WOOL : BLACK_WOOL, block(x, 63, z), x + " " + z);
            }
        }

        run("as Steve eb set brush pattern stone_mix");
        Set<Material> mixed = paintSquare();
        // Joining two paints makes it likely both materials appear, and the equality proves no
        // third one does.
        mixed.addAll(paintSquare());
        assertEquals(EnumSet.of(STONE, COBBLESTONE), mixed);

        run("as Steve eb set brush pattern stripes");
        Set<Material> striped = paintSquare();
        assertTrue(striped.contains(OAK_PLANKS), striped.toString());
        assertTrue(EnumSet.of(OAK_PLANKS, STONE).containsAll(striped), striped.toString());
    }

    @Test
    void undoPutsBackTheLastPaintEachTime() throws Exception {
        start();
        steveHolds("box");
        run("as Steve eb set brush block OAK_PLANKS");
        click("left", -1, 63, -1);
        click("left", 1, 63, 1);
        run("as Steve eb set brush block WHITE_WOOL");
        click("left", 0, 63, 0);
        click("left", 1, 63, 1);

        // The first undo reverts only the wool paint, bringing back the planks beneath it.
        assertTrue(run("as Steve eb undo").contains("[to Steve] Your last brush action was undone.\n"));
        assertEquals(OAK_PLANKS, block(0, 63, 0));
        assertEquals(OAK_PLANKS, block(1, 63, 1));
        assertEquals(OAK_PLANKS, block(-1, 63, -1));
        run("as Steve eb undo");
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                assertEquals(STONE, block(x, 63, z));
            }
        }
        assertTrue(run("as Steve eb undo").contains("[to Steve] There is nothing to undo.\n"));

        edit("settings.yml", "max_undo_history: 50", "max_undo_history: 1");
        // Two box paints follow, these clicks and then paintSquare, yet after one undo nothing is
        // left, so the history now keeps one paint.
        click("left", 0, 63, 0);
        click("left", 1, 63, 1);
        paintSquare();
        run("as Steve eb undo");
        assertTrue(run("as Steve eb undo").contains("[to Steve] There is nothing to undo.\n"));
    }

    @Test
    void paintPlaysTheBrushSoundUnlessOffAndDustInItsColour() throws Exception {
        start();
        steveHolds("fine");
        run("as Steve eb set brush block COBBLESTONE");
        String fine = click("left", 0, 63, 0);
        // A fine paint plays a pling and puts 5 dust at the top centre of the painted block.
        assertTrue(fine.contains("[to Steve] sound BLOCK_NOTE_BLOCK_PLING volume 1.0 pitch 2.0\n"), fine);
        assertTrue(fine.contains("particle DUST x5 at 0.5 64.0 0.5 #7A7A7A"), fine);

        run("eb give Steve box", "hold Steve 1", "as Steve eb set brush pattern stripes");
        click("left", 0, 63, 0);
        String box = click("left", 0, 63, 1);
        // The box plays the stone place sound and, with no colour set, spawns no particles.
        assertTrue(box.contains("[to Steve] sound BLOCK_STONE_PLACE volume 1.0 pitch 1.0\n"), box);
        assertFalse(box.contains("particle"), box);

        run("as Steve eb set brush color #FF0000", "as Steve eb sounds brush_use disable");
        click("left", 0, 63, 0);
        box = click("left", 0, 63, 1);
        assertFalse(box.contains("BLOCK_STONE_PLACE"), box);
        // With the use sound off the box is silent, and the red colour brings dust above the
        // second corner, 0 63 1.
        assertTrue(box.contains("particle DUST x5 at 0.5 64.0 1.5 #FF0000"), box);
    }
}

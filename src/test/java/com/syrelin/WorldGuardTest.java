package com.syrelin;

import static org.bukkit.Material.COBBLESTONE;
import static org.bukkit.Material.OAK_PLANKS;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WorldGuardTest extends StandInTest {
    private void paint(int z) throws InterruptedException {
        move("look Steve 0 63 " + z);
        run("click Steve left");
    }

    @Test
    void paintsOnlyWhereThePlayerMayBuild() throws Exception {
        start("WorldGuard");
        steveHolds("fine");
        run("rg define spawn -5 0 1 5 100 5", "rg define home -5 0 -5 5 100 -1 Steve",
            "as Steve eb set brush block COBBLESTONE", "as Steve eb set brush size 3");
        // The size 3 paint at 0 63 0 skips 0 63 1 inside spawn, even for op Steve, but paints z 0
        // and his home at z -1.
        paint(0);
        assertEquals(STONE, block(0, 63, 1));
        assertEquals(COBBLESTONE, block(0, 63, 0));
        assertEquals(COBBLESTONE, block(1, 63, 0));
        assertEquals(COBBLESTONE, block(0, 63, -1));
        // Build rights still hold after eb reload.
        run("eb reload", "as Steve eb set brush block OAK_PLANKS");
        paint(2);
        assertEquals(STONE, block(0, 63, 2));
        paint(-2);
        assertEquals(OAK_PLANKS, block(0, 63, -2));
    }

    @Test
    void paintsEverywhereWithoutWorldGuard() throws Exception {
        start();
        steveHolds("fine");
        assertEquals("Unknown command: rg\n", run("rg define spawn -5 0 -5 5 100 5"));
        run("as Steve eb set brush block COBBLESTONE");
        paint(1);
        assertEquals(COBBLESTONE, block(0, 63, 1));
    }
}

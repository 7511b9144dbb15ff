/*
 * Writes an item into the Nexo items.yml under the test folder, starts the plugin with or without
 * Nexo installed, and checks which material the nexo brush is built from. In every case the item
 * is still recognised as the nexo brush.
 */
package com.syrelin;

import static org.bukkit.Material.STICK;
import static org.bukkit.Material.WOODEN_HOE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class NexoTest extends StandInTest {
    private static final String WARNING =
        "[WARNING] [SyreLin] Could not load Nexo item for brush nexo: paint_brush. Using fallback material.";

    private Material giveNexoBrush(String itemId, String... installed) throws Exception {
        File items = new File(folder, "plugins/Nexo/items.yml");
        items.getParentFile().mkdirs();
        // The written item is a WOODEN_HOE, so getting that type proves the brush came from Nexo.
        Files.writeString(items.toPath(), itemId + ": {material: WOODEN_HOE, durability: 59}\n");
        start(installed);
        ItemStack item = steveHolds("nexo").getInventory().getItem(0);
        assertEquals("nexo", plugin.getBrushManager().getBrushFromItem(item).getName());
        return item.getType();
    }

    @Test
    void buildsTheBrushFromTheNexoItem() throws Exception {
        assertEquals(WOODEN_HOE, giveNexoBrush("paint_brush", "Nexo"));
        assertFalse(server.getOutput().contains(WARNING));
    }

    @Test
    void fallsBackToStickWithoutNexo() throws Exception {
        assertEquals(STICK, giveNexoBrush("paint_brush"));
        assertTrue(server.getOutput().contains(WARNING));
    }

    @Test
    void fallsBackToStickForAnIdNexoDoesNotKnow() throws Exception {
        assertEquals(STICK, giveNexoBrush("other_brush", "Nexo"));
        assertTrue(server.getOutput().contains(WARNING));
    }
}

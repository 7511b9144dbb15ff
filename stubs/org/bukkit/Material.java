// Stand-in for Paper's org.bukkit.Material: the materials the shipped files, the tests and the
// code name, each with isBlock() and Minecraft's max durability.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(true, 0),
    STONE(true, 0),
    COBBLESTONE(true, 0),
    DIRT(true, 0),
    GRASS_BLOCK(true, 0),
    BEDROCK(true, 0),
    GLASS(true, 0),
    OAK_PLANKS(true, 0),
    WHITE_WOOL(true, 0),
    BLACK_WOOL(true, 0),
    STICK(false, 0),
    DIAMOND(false, 0),
    WOODEN_HOE(false, 59),
    LEATHER_HORSE_ARMOR(false, 0);

    private final boolean block;
    private final short maxDurability;

    Material(boolean block, int maxDurability) {
        this.block = block;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isBlock() {
        return block;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    /** Takes any case and an optional "minecraft:" prefix; null when there is no such material. */
    public static Material matchMaterial(String name) {
        // Paper's matchMaterial also turns spaces into underscores, so "oak planks" matches there
        // but gives null here.
        String key = name.toUpperCase(Locale.ROOT);
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

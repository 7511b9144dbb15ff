// Stand-in for Paper's org.bukkit.inventory.meta.LeatherArmorMeta: the meta of LEATHER_ items,
// with their dye colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    /** Undyed leather's colour. */
    private Color color = Color.fromRGB(0xA0, 0x65, 0x40);

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // Null stays null here, where Paper then reads undyed.
        this.color = color;
    }

    @Override
    public LeatherArmorMeta clone() {
        return (LeatherArmorMeta) super.clone();
    }
}

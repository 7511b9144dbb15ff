// Stand-in for Nexo's com.nexomc.nexo.items.ItemBuilder: builds one Nexo item.
package com.nexomc.nexo.items;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemBuilder {
    private final Material material;
    private final int durability;

    public ItemBuilder(Material material, int durability) {
        this.material = material;
        this.durability = durability;
    }

    public int getDurability() {
        return durability;
    }

    public ItemStack build() {
        // Gives a bare stack, whereas Nexo's build applies the item's configured properties.
        return new ItemStack(material);
    }
}

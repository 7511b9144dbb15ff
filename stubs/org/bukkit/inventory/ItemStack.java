// Stand-in for Paper's org.bukkit.inventory.ItemStack: type, amount and meta. getItemMeta returns
// a copy and setItemMeta stores one; durability is the meta's damage.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** Amount 0 leaves an empty stack, which the inventory treats as an empty slot. */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Null for AIR, as items of air carry no meta. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        if (type == Material.AIR) {
            return null;
        }
        return type.name().startsWith("LEATHER_") ? new LeatherArmorMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta != null ? itemMeta.clone() : null;
        // Always true, where Paper returns false for a meta the type cannot take.
        return true;
    }

    public short getDurability() {
        return meta != null ? (short) meta.getDamage() : 0;
    }

    public void setDurability(short durability) {
        // Throws for AIR, whose meta is null, where Paper skips the change when there is no meta.
        ItemMeta changed = getItemMeta();
        changed.setDamage(durability);
        meta = changed;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta != null ? ", damage " + meta.getDamage() : "") + "}";
    }
}

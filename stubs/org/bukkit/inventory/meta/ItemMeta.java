// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: an item's display name, custom model
// data, damage and persistent data. As on a real server, every meta is Damageable.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Damageable, Cloneable {
    private Component displayName;
    private int customModelData;
    private int damage;
    private PersistentDataContainer persistentData = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void setCustomModelData(int customModelData) {
        // Kept but never readable here, as this stub has no getCustomModelData, unlike Paper's
        // meta.
        this.customModelData = customModelData;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.persistentData = persistentData.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for Paper's org.bukkit.inventory.meta.Damageable: the damage an item has taken.
package org.bukkit.inventory.meta;

public interface Damageable {
    int getDamage();

    void setDamage(int damage);
}

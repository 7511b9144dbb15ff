// Stand-in for Paper's org.bukkit.entity.Entity: an entity the world keeps until remove().
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {
    private final Location location;

    protected Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public void remove() {
        location.getWorld().removeEntity(this);
    }
}

// Stand-in for Paper's org.bukkit.event.player.PlayerMoveEvent: a player moved or turned.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Carries no from or to location, unlike Paper's event.
 */
public class PlayerMoveEvent extends PlayerEvent {
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}

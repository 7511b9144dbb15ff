// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.WorldGuardPlugin: wraps server players.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public final class WorldGuardPlugin {
    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    private WorldGuardPlugin() {
    }

    public static WorldGuardPlugin inst() {
        return INSTANCE;
    }

    /**
     * Keeps only the player's name, unlike WorldGuard's full player wrapper.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player.getName());
    }
}

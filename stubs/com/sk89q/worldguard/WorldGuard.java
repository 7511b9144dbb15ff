// Stand-in for WorldGuard's com.sk89q.worldguard.WorldGuard: the entry to its platform and regions.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public final class WorldGuard {
    private static WorldGuard instance = new WorldGuard();

    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return instance;
    }

    /** Forgets every region, as a fresh server start does. */
    public static void reset() {
        instance = new WorldGuard();
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}

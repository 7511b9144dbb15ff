// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionQuery: may a player
// build at a location.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.List;

public class RegionQuery {
    private final List<RegionContainer.Region> regions;

    RegionQuery(List<RegionContainer.Region> regions) {
        this.regions = regions;
    }

    /** False inside a region of which the player is not a member, true elsewhere. */
    public boolean testBuild(Location location, LocalPlayer player, StateFlag... flags) {
        // Flags are ignored and only membership counts, whereas WorldGuard also weighs flags and
        // priorities.
        return regions.stream().noneMatch(region -> region.contains(location.getX(), location.getY(), location.getZ())
            && !region.members().contains(player.getName()));
    }
}

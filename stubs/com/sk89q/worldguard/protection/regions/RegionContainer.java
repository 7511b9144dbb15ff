// Stand-in for WorldGuard's com.sk89q.worldguard.protection.regions.RegionContainer: the cuboid
// regions defined with "rg define", each with its members.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RegionContainer {
    /**
     * One list serves every world, unlike WorldGuard, which keeps regions per world.
     */
    private final List<Region> regions = new ArrayList<>();

    record Region(String id, int[] min, int[] max, Set<String> members) {
        boolean contains(double x, double y, double z) {
            double[] point = {x, y, z};
            for (int i = 0; i < 3; i++) {
                if (Math.floor(point[i]) < min[i] || Math.floor(point[i]) > max[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    public void define(String id, int[] corner1, int[] corner2, Set<String> members) {
        int[] min = new int[3];
        int[] max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
        regions.add(new Region(id, min, max, members));
    }

    public RegionQuery createQuery() {
        return new RegionQuery(regions);
    }
}

// Stand-in for WorldEdit's com.sk89q.worldedit.util.Location: a position; the stand-in has one world.
package com.sk89q.worldedit.util;

public class Location {
    private final double x;
    private final double y;
    private final double z;

    /**
     * The world is dropped here, whereas WorldEdit's Location keeps its extent.
     */
    public Location(Object world, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}

// Stand-in for Paper's org.bukkit.util.Vector: three coordinates.
package org.bukkit.util;

/**
 * Immutable here, while Paper's Vector is mutable.
 */
public class Vector {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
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

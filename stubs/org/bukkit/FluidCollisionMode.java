// Stand-in for Paper's org.bukkit.FluidCollisionMode; the flat world has no fluids.
package org.bukkit;

public enum FluidCollisionMode {
    /**
     * Paper also defines SOURCE_ONLY and ALWAYS.
     */
    NEVER
}

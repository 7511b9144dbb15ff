// Stand-in for Paper's org.bukkit.entity.Display: a display entity's glow and look.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.util.Transformation;

public abstract class Display extends Entity {
    private boolean glowing;
    private Color glowColorOverride;
    private Brightness brightness;
    private float viewRange = 1.0f;
    private Transformation transformation;

    protected Display(Location location) {
        super(location);
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public Color getGlowColorOverride() {
        return glowColorOverride;
    }

    public void setGlowColorOverride(Color color) {
        this.glowColorOverride = color;
    }

    public void setBrightness(Brightness brightness) {
        this.brightness = brightness;
    }

    public void setViewRange(float range) {
        this.viewRange = range;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public static class Brightness {
        private final int blockLight;
        private final int skyLight;

        public Brightness(int blockLight, int skyLight) {
            // No range check here; Paper's Brightness throws for light levels outside 0 to 15.
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }
    }
}

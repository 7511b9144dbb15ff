// Stand-in for Paper's org.bukkit.Particle: the particles the plug-in spawns.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        /**
         * Paper's DustOptions also has getSize.
         */
        public Color getColor() {
            return color;
        }

        @Override
        public String toString() {
            return color + " size " + size;
        }
    }
}

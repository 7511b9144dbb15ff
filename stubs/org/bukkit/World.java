// Stand-in for Paper's org.bukkit.World: one flat world where blocks at y <= 63 are STONE and
// above are AIR unless set; it keeps the display entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final UUID uid = UUID.randomUUID();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Consumer<String> console;

    public World(Consumer<String> console) {
        this.console = console;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y <= 63 ? Material.STONE : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material material) {
        blocks.put(List.of(x, y, z), material);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = switch (type) {
            case BLOCK_DISPLAY -> new BlockDisplay(location);
            case ITEM_DISPLAY -> new ItemDisplay(location);
        };
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, T data) {
        // Only prints a console line; Paper's spawnParticle shows the particles to players nearby.
        console.accept("particle " + particle + " x" + count + " at " + location + " " + data);
    }

    /**
     * Walks the block grid from the start along the direction (a voxel traversal) and returns the
     * first non-AIR block within the distance, with the face the ray entered it through.
     */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                         FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks) {
        // The fluid mode and ignorePassableBlocks are ignored, so every non-AIR block stops the
        // ray, where Paper can skip passable blocks.
        double[] origin = {start.getX(), start.getY(), start.getZ()};
        double[] dir = {direction.getX(), direction.getY(), direction.getZ()};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(origin[i]);
            step[i] = dir[i] > 0 ? 1 : dir[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[i]);
            double edge = step[i] > 0 ? cell[i] + 1 - origin[i] : origin[i] - cell[i];
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : edge * delta[i];
        }
        BlockFace[][] faces = {{BlockFace.EAST, BlockFace.WEST}, {BlockFace.UP, BlockFace.DOWN},
            {BlockFace.SOUTH, BlockFace.NORTH}};
        BlockFace face = null;
        double travelled = 0;
        while (travelled <= maxDistance) {
            if (getTypeAt(cell[0], cell[1], cell[2]) != Material.AIR) {
                return new RayTraceResult(getBlockAt(cell[0], cell[1], cell[2]), face);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            travelled = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
            // Stepping towards +axis enters the new block through its -axis face, and back.
            face = faces[axis][step[axis] > 0 ? 1 : 0];
        }
        return null;
    }
}

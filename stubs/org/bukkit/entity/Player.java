// Stand-in for Paper's org.bukkit.entity.Player: an online player with a stable UUID from the
// name, feet location, view, inventory and permissions; what it is sent is printed on the console
// as "[to <name>] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.RayTraceResult;

public class Player implements CommandSender {
    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private final Consumer<String> console;
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean sneaking;
    private boolean op;

    public Player(String name, Location location, Consumer<String> console) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.console = console;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        console.accept("[to " + name + "] " + ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return spigot;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants a permission node; ops hold every node anyway. */
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op passes every check here; in Paper an op gets only nodes whose default includes
        // ops, unless set otherwise.
        return op || permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        // Paper's teleport returns a boolean and fires a cancellable event; here the move always
        // happens.
        this.location = location.clone();
    }

    public Location getEyeLocation() {
        // Eye height stays 1.62 even while sneaking; Paper lowers a sneaking player's eye to 1.27.
        return location.clone().add(0, EYE_HEIGHT, 0);
    }

    /** The horizontal direction of the yaw: 0 faces south, 90 west, 180 north, 270 east. */
    public BlockFace getFacing() {
        BlockFace[] faces = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
        return faces[Math.floorMod(Math.round(location.getYaw() / 90f), 4)];
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        return getWorld().rayTraceBlocks(eye, eye.getDirection(), maxDistance, FluidCollisionMode.NEVER, false);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints, ignoring the location; Paper plays the sound to this player from that
        // point.
        console.accept("[to " + name + "] sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        console.accept("[to " + name + "] sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                text.append(component.toPlainText());
                ClickEvent click = component.getClickEvent();
                if (click != null) {
                    text.append(" [click: ").append(click.getValue()).append("]");
                }
            }
            Player.this.sendMessage(text.toString());
        }
    }
}

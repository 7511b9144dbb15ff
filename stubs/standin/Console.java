// The stand-in server's console (not Paper's): reads console lines, runs them on the server's
// thread between its ticks (20 a second), and stops at "stop" or the end of the input. Lines that
// are not the stand-in's own run as console commands, as on a real server.
package standin;

import com.sk89q.worldguard.WorldGuard;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

public class Console {
    private static final long TICK_NANOS = 50_000_000L;

    private final StandInServer server;
    private boolean stopped;

    public Console(StandInServer server) {
        this.server = server;
    }

    /** Arguments: the server folder, then the optional plug-ins to install. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        Console console = new Console(server);
        server.start();
        server.print("Done. Console lines: join, quit, op, as, tp, look, sneak, hold, click, setblock, block, tab,"
            + " entities, papi parse, rg define, stop; any other line runs as a console command.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                server.print("Console input failed: " + e.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (!console.stopped) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                console.run(line);
            } else {
                server.tick(1);
                nextTick += TICK_NANOS;
            }
        }
    }

    /** Runs one console line and returns what was printed meanwhile. */
    public List<String> run(String line) {
        int start = server.getOutput().size();
        String[] words = line.trim().split(" ");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    // No join event is fired, unlike Paper, which calls PlayerJoinEvent for each
                    // join.
                    server.join(words[1]);
                    server.print(words[1] + " joined the game");
                }
                case "quit" -> {
                    Player player = player(words[1]);
                    server.getPluginManager().callEvent(new PlayerQuitEvent(player));
                    server.quit(player);
                    server.print(player.getName() + " left the game");
                }
                case "op" -> {
                    player(words[1]).setOp(true);
                    server.print("Made " + words[1] + " a server operator");
                }
                case "as" -> server.dispatchCommand(player(words[1]), line.trim().split(" ", 3)[2].replaceFirst("^/", ""));
                case "tp" -> {
                    Player player = player(words[1]);
                    Location from = player.getLocation();
                    move(player, new Location(from.getWorld(), number(words[2]), number(words[3]), number(words[4]),
                        from.getYaw(), from.getPitch()));
                }
                case "look" -> look(player(words[1]), number(words[2]) + 0.5, number(words[3]) + 0.5, number(words[4]) + 0.5);
                case "sneak" -> player(words[1]).setSneaking(words[2].equals("on"));
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "click" -> click(player(words[1]), words[2].equals("left"));
                case "setblock" -> block(words).setType(Material.valueOf(words[4].toUpperCase()));
                case "block" -> server.print(block(words).getType().name());
                case "tab" -> server.print("[tab] " + String.join(", ",
                    server.tabComplete(player(words[1]), line.split(" ", 3)[2])));
                case "entities" -> entities();
                case "stop" -> {
                    server.print("Stopping the server");
                    server.stop();
                    stopped = true;
                }
                case "papi" -> {
                    if (server.getPluginManager().getPlugin("PlaceholderAPI") == null || !words[1].equals("parse")) {
                        server.print("Unknown command: papi");
                    } else {
                        server.print(PlaceholderAPI.setPlaceholders(player(words[2]), line.trim().split(" ", 4)[3]));
                    }
                }
                case "rg" -> {
                    if (server.getPluginManager().getPlugin("WorldGuard") == null || !words[1].equals("define")) {
                        server.print("Unknown command: rg");
                    } else {
                        // Takes the two corners as six numbers and passes the remaining words on,
                        // where WorldGuard's rg define builds the region from the sender's
                        // WorldEdit selection.
                        int[][] corners = {{(int) number(words[3]), (int) number(words[4]), (int) number(words[5])},
                            {(int) number(words[6]), (int) number(words[7]), (int) number(words[8])}};
                        WorldGuard.getInstance().getPlatform().getRegionContainer().define(words[2], corners[0],
                            corners[1], new HashSet<>(Arrays.asList(words).subList(9, words.length)));
                        server.print("Region " + words[2] + " defined");
                    }
                }
                default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("Cannot run '" + line + "': " + e.getMessage());
        }
        return List.copyOf(server.getOutput().subList(start, server.getOutput().size()));
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    private Block block(String[] words) {
        return server.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
            Integer.parseInt(words[3]));
    }

    private void move(Player player, Location to) {
        player.teleport(to);
        server.getPluginManager().callEvent(new PlayerMoveEvent(player));
    }

    /** Turns the player's eyes to the point: yaw 0 faces +z, 90 faces -x; pitch 90 faces down. */
    private void look(Player player, double x, double y, double z) {
        Location eye = player.getEyeLocation();
        double dx = x - eye.getX();
        double dy = y - eye.getY();
        double dz = z - eye.getZ();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        Location feet = player.getLocation();
        move(player, new Location(feet.getWorld(), feet.getX(), feet.getY(), feet.getZ(), yaw, pitch));
    }

    /** A click with the main-hand item on the block looked at within 5 blocks, else in the air. */
    private void click(Player player, boolean left) {
        RayTraceResult hit = player.rayTraceBlocks(5);
        ItemStack item = player.getInventory().getItemInMainHand();
        Action action = hit == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
            : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        // Fires one event for the main hand, where Paper fires right clicks for each hand and
        // fires none for a right click in the air with an empty hand.
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action,
            item.getType() == Material.AIR ? null : item, hit == null ? null : hit.getHitBlock()));
    }

    private void entities() {
        List<Entity> entities = server.getWorld().getEntities();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            String shown = entity instanceof BlockDisplay block ? "BLOCK_DISPLAY " + block.getBlock().getMaterial()
                : "ITEM_DISPLAY " + ((ItemDisplay) entity).getItemStack().getType();
            server.print(shown + " at " + (int) Math.floor(at.getX()) + " " + (int) Math.floor(at.getY()) + " "
                + (int) Math.floor(at.getZ()) + " glow " + ((Display) entity).getGlowColorOverride());
        }
        server.print(entities.size() + " display entities");
    }
}

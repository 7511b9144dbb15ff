// The stand-in Paper server (not Paper itself): one flat world, the online players, the scheduler,
// the optional plug-ins named at start, and SyreLin loaded from the plugin.yml on the classpath.
// Everything it prints goes to standard output and is kept for tests to read.
package standin;

import com.sk89q.worldguard.WorldGuard;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    private final File folder;
    private final List<String> output = new ArrayList<>();
    private final World world = new World(this::print);
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender(this::print);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Logger logger = newLogger("");

    /** A server in that folder, with the named optional plug-ins (PlaceholderAPI, WorldGuard, Nexo). */
    public StandInServer(File folder, String... installed) {
        this.folder = folder;
        Bukkit.setServer(this);
        PlaceholderAPI.reset();
        WorldGuard.reset();
        for (String name : installed) {
            pluginManager.addPlugin(() -> name);
        }
    }

    /** Loads the plug-in that plugin.yml names: onLoad, then onEnable. */
    public JavaPlugin start() throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yaml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()),
            newLogger("[" + description.getName() + "] "));
        print("[INFO] Loading " + description.getName() + " v" + description.getVersion());
        plugin.onLoad();
        pluginManager.addPlugin(plugin);
        print("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in: onDisable. */
    public void stop() {
        // Goes in load order, where Paper disables plug-ins in reverse load order.
        for (Plugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
            pluginManager.disablePlugin(plugin);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() {
        return output;
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0.5, 64, 0.5), this::print);
        players.put(name.toLowerCase(), player);
        return player;
    }

    public void quit(Player player) {
        players.remove(player.getName().toLowerCase());
    }

    private Logger newLogger(String prefix) {
        Logger newLogger = Logger.getAnonymousLogger();
        newLogger.setUseParentHandlers(false);
        newLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + prefix + record.getMessage());
                if (record.getThrown() != null) {
                    print(record.getThrown().toString());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return newLogger;
    }

    private PluginCommand findCommand(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin && javaPlugin.getCommand(label) != null) {
                return javaPlugin.getCommand(label);
            }
        }
        return null;
    }

    /** Runs a command line as the sender: the label's executor gets the words after it. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Matches only the label that plugin.yml declares, with no aliases and no plugin:label
        // prefix, both of which Paper accepts.
        PluginCommand command = findCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** The completions the label's tab completer gives for a partial line (its last word may be empty). */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        PluginCommand command = findCommand(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy, where Paper returns a read-only live view of the online players.
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, ignoring case, where Paper's getPlayer falls back to the closest
        // online name that starts with the given text.
        return players.get(name.toLowerCase());
    }

    @Override
    public String getVersion() {
        // A fixed text here, where Paper's names its build and Minecraft version.
        return "SyreLin stand-in server (Paper API 1.21 stand-in)";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }
}

/*
 * Bootstraps the plugin by creating its default config files and managers, wiring them into the
 * server, and giving shared access to them and to debug logging. onLoad copies the default YAML
 * files, builds every manager, then opens a per-day debug log file. onEnable re-reads all
 * configuration through reload(), hooks PlaceholderAPI if it is installed, registers the eb
 * command and the block listener, and schedules one more brush load 20 ticks later. The
 * initializing flag keeps logDebug silent until the managers exist. createDebugDump writes one-off
 * snapshot files into the same logs folder.
 */
package com.syrelin;

import com.syrelin.commands.MainCommand;
import com.syrelin.listeners.BrushListener;
import com.syrelin.managers.BrushManager;
import com.syrelin.managers.ConfigManager;
import com.syrelin.managers.LanguageManager;
import com.syrelin.managers.PaletteManager;
import com.syrelin.managers.PatternManager;
import com.syrelin.managers.PlayerSettingsManager;
import com.syrelin.managers.SettingsManager;
import com.syrelin.managers.SoundManager;
import com.syrelin.managers.UndoManager;
import com.syrelin.placeholders.SyreLinPlaceholders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Owns one instance of each manager; other classes reach them through the getters at the bottom.
 */
public class SyreLin extends JavaPlugin {
    private ConfigManager configManager;
    private BrushManager brushManager;
    private UndoManager undoManager;
    private LanguageManager languageManager;
    private SettingsManager settingsManager;
    private SoundManager soundManager;
    private PlayerSettingsManager playerSettingsManager;
    private PaletteManager paletteManager;
    private PatternManager patternManager;
    private BrushListener brushListener;
    /**
     * Today's debug log file, set by setupDebugLogging. It stays null when file logging is off,
     * which dumpLogs reports as "No log file found".
     */
    private File debugLogFile;
    /**
     * Opened with auto-flush on, so each println reaches disk at once and dumpLogs can read recent
     * lines while the writer is still open.
     */
    private PrintWriter debugLogWriter;
    /**
     * Cleared only at the end of onLoad. If onLoad throws first, it stays true and logDebug writes
     * nothing for the rest of the run.
     */
    private boolean initializing = true;

    @Override
    public void onLoad() {
        try {
            // Сначала сохраняем все необходимые файлы конфигурации
            saveDefaultConfig();
            // With replace set to false, files already on disk, including admin edits, are kept.
            saveResource("settings.yml", false);
            saveResource("palette.yml", false);
            
            // Инициализируем менеджеры конфигурации
            configManager = new ConfigManager(this);
            // Managers are built in this order. settingsManager must exist before
            // setupDebugLogging, which reads isLogToFile from it.
            languageManager = new LanguageManager(this);
            settingsManager = new SettingsManager(this);
            brushManager = new BrushManager(this);
            undoManager = new UndoManager(this);
            soundManager = new SoundManager(this);
            playerSettingsManager = new PlayerSettingsManager(this);
            paletteManager = new PaletteManager(this);
            patternManager = new PatternManager(this);

            // Opens the log file before initializing is cleared, so the first logDebug call below
            // can already write to it.
            setupDebugLogging();
            initializing = false;
            logDebug("SyreLin loaded successfully!");
        } catch (Exception e) {
            // The failure is only logged. onEnable still runs afterwards and may hit managers left
            // null.
            getLogger().severe("Failed to load SyreLin: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onEnable() {
        try {
             // Создаем папку плагина если её нет
             if (!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }

                // Перезагружаем все конфигурации
                reload();

            // Инициализируем PlaceholderAPI если он установлен
            if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
                // The placeholder expansion is registered only when a plugin named PlaceholderAPI
                // is loaded.
                new SyreLinPlaceholders(this).register();
                logDebug("PlaceholderAPI integration enabled");
            }

            // Инициализируем обработчики событий ПОСЛЕ загрузки конфигов
            MainCommand mainCommand = new MainCommand(this);
            // The eb command must be declared in the plugin descriptor. Otherwise getCommand
            // yields null and the resulting exception lands in the catch below, which disables the
            // plugin.
            getCommand("eb").setExecutor(mainCommand);
            getCommand("eb").setTabCompleter(mainCommand);

        // The listener is created after reload(), so its constructor runs with configuration
        // already loaded.
        brushListener = new BrushListener(this);
        getServer().getPluginManager().registerEvents(brushListener, this);

            // Загружаем кисти с небольшой задержкой (20 тиков)
            getServer().getScheduler().runTaskLater(this, () -> {
        // reload() already called loadBrushes once. This second load runs on the main server
        // thread 20 ticks later, about one second at a normal 20 ticks per second.
        brushManager.loadBrushes();
        logDebug("Brushes loaded successfully!");
            }, 20L);

            logDebug("SyreLin has been enabled successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to enable SyreLin: " + e.getMessage());
            e.printStackTrace();
            // Any exception during enable turns the plugin off instead of leaving it
            // half-registered.
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    private boolean checkDependencies() {
        return true;
    }

    @Override
    public void onDisable() {
        // The writer is null when file logging is off or opening the file failed.
        if (debugLogWriter != null) {
            debugLogWriter.close();
        }
        getLogger().info("SyreLin has been disabled!");
    }

    /**
     * Restores any missing config file from the jar, then reloads every manager, with brushes
     * last. Both onEnable and external callers use it.
     */
    public void reload() {
        // Re-reads config.yml from disk into the plugin's in-memory configuration.
        reloadConfig();
        File settingsFile = new File(getDataFolder(), "settings.yml");
        File paletteFile = new File(getDataFolder(), "palette.yml");
        File patternsFile = new File(getDataFolder(), "patterns.yml");

        // Проверяем наличие файлов конфигурации
        File langFile = new File(getDataFolder(), "lang.yml");
        
        // Only absent files are copied back, for example after an admin deletes settings.yml.
        // Existing files are never overwritten.
        if (!settingsFile.exists()) {
            saveResource("settings.yml", false);
        }
        if (!paletteFile.exists()) {
            saveResource("palette.yml", false);
        }
        if (!patternsFile.exists()) {
            saveResource("patterns.yml", false);
        }
        if (!langFile.exists()) {
            saveResource("lang.yml", false);
        }

        // Перезагружаем все менеджеры конфигурации
        configManager.reload();
        // Managers reload in a fixed order: messages, global settings, per-player settings,
        // palette, then patterns.
        languageManager.loadMessages();
        settingsManager.loadSettings();
        playerSettingsManager.loadSettings();
        paletteManager.loadPalette();
        patternManager.loadPatterns();

        // Перезагружаем кисти в конце
        reloadConfig();
        // config.yml is read a second time just before this, so loadBrushes sees the file as it is
        // on disk now, not in-memory changes made since the first reloadConfig call.
        // initWorldGuard runs after every brush load.
        brushManager.loadBrushes();
        brushManager.initWorldGuard();

        logDebug("SyreLin has been reloaded successfully!");
    }

    /**
     * Does nothing unless logToFile is enabled. The file name is fixed when this runs, following
     * debug-yyyy-MM-dd.log, so a server running past midnight keeps writing to the earlier day's
     * file.
     */
    private void setupDebugLogging() {
        if (!settingsManager.isLogToFile()) {
            return;
        }

        try {
            File logsDir = new File(getDataFolder(), "logs");
            if (!logsDir.exists()) {
                logsDir.mkdirs();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String fileName = "debug-" + dateFormat.format(new Date()) + ".log";
            
            debugLogFile = new File(logsDir, fileName);
            // Append mode lets several restarts on the same day add to one file instead of
            // truncating it.
            debugLogWriter = new PrintWriter(new FileWriter(debugLogFile, true), true);
        } catch (IOException e) {
            // On failure the writer stays null, and logDebug then falls back to console output
            // only.
            getLogger().severe("Could not create debug log file: " + e.getMessage());
        }
    }

    /**
     * Writes a new file named after the type plus a timestamp down to the second. A second dump of
     * the same type within one second replaces the first, because this writer does not append.
     */
    public void createDebugDump(String type) {
        try {
            File logsDir = new File(getDataFolder(), "logs");
            if (!logsDir.exists()) {
                logsDir.mkdirs();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String fileName = "debug-" + type + "-" + dateFormat.format(new Date()) + ".log";
            File dumpFile = new File(logsDir, fileName);

            try (PrintWriter writer = new PrintWriter(new FileWriter(dumpFile))) {
                writer.println("=== SyreLin Debug Dump (" + type + ") ===");
                writer.println("Time: " + new Date());
                writer.println("Plugin Version: " + getDescription().getVersion());
                writer.println("Server Version: " + getServer().getVersion());
                
                // Only the five listed types add sections. Any other string yields a file with
                // just the header lines.
                switch (type) {
                    case "all":
                        dumpSettings(writer);
                        dumpBrushes(writer);
                        dumpLogs(writer);
                        dumpSounds(writer);
                        break;
                    case "settings":
                        dumpSettings(writer);
                        break;
                    case "brushes":
                        dumpBrushes(writer);
                        break;
                    case "logs":
                        dumpLogs(writer);
                        break;
                    case "sounds":
                        dumpSounds(writer);
                        break;
                }
            }
            
            // Reports the dump's file name in the console.
            getLogger().info("Created " + type + " debug dump: " + fileName);
        } catch (IOException e) {
            getLogger().severe("Could not create debug dump: " + e.getMessage());
        }
    }

    private void dumpSettings(PrintWriter writer) {
        writer.println("\n=== Settings ===");
        writer.println("Debug Enabled: " + settingsManager.isDebugEnabled());
        writer.println("Log to File: " + settingsManager.isLogToFile());
        writer.println("Log Level: " + settingsManager.getLogLevel());
        writer.println("Glow Size: " + settingsManager.getGlowSize());
        writer.println("Block Data Mode: " + settingsManager.getGlowBlockData());
        writer.println("Max Preview Blocks: " + settingsManager.getMaxPreviewBlocks());
        writer.println("Async Preview: " + settingsManager.isAsyncPreview());
    }

    /**
     * Prints one block per brush id, using whatever string form each getter's value produces.
     */
    private void dumpBrushes(PrintWriter writer) {
        writer.println("\n=== Loaded Brushes ===");
        brushManager.getBrushes().forEach((id, brush) -> {
            writer.println("\nBrush: " + id);
            writer.println("  Material: " + brush.getMaterial());
            writer.println("  Click Actions: " + brush.getClickActions());
            writer.println("  Available Blocks: " + brush.getAvailableBlocks());
            writer.println("  Placeable Blocks: " + brush.getPlaceableBlocks());
            writer.println("  Placeable Sides: " + brush.getPlaceableSides());
            writer.println("  Glow: " + brush.isGlow());
        });
    }

    /**
     * Copies at most the last 1000 lines of the current debug log into the dump.
     */
    private void dumpLogs(PrintWriter writer) {
        writer.println("\n=== Recent Logs ===");
        File currentLog = debugLogFile;
        if (currentLog != null && currentLog.exists()) {
            try {
                List<String> lastLines = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(currentLog))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lastLines.add(line);
                        // Sliding window: once the list passes 1000 entries, the oldest line is
                        // dropped. For example, a 1500-line file leaves its last 1000 lines, the
                        // 501st through the 1500th.
                        if (lastLines.size() > 1000) {
                            lastLines.remove(0);
                        }
                    }
                }
                
                for (String line : lastLines) {
                    writer.println(line);
                }
            } catch (IOException e) {
                writer.println("Error reading log file: " + e.getMessage());
            }
        } else {
            writer.println("No log file found");
        }
    }

    private void dumpSounds(PrintWriter writer) {
        writer.println("\n=== Sound Configuration ===");
        writer.println("Play Sounds Enabled: " + settingsManager.isPlaySounds());
        
        // Reads the brush_default_sounds section of config.yml, not settings.yml.
        ConfigurationSection soundsSection = getConfig().getConfigurationSection("brush_default_sounds");
        if (soundsSection == null) {
            writer.println("No sounds section found in config!");
            return;
        }
        
        writer.println("\nConfigured Sounds:");
        // getKeys(false) lists only direct children. Entries that are not sub-sections are skipped
        // silently.
        for (String key : soundsSection.getKeys(false)) {
            ConfigurationSection soundConfig = soundsSection.getConfigurationSection(key);
            if (soundConfig != null) {
                writer.println("\nSound Key: " + key);
                writer.println("  Sound Name: " + soundConfig.getString("sound", "NOT_SET"));
                writer.println("  Volume: " + soundConfig.getDouble("volume", 1.0));
                writer.println("  Pitch: " + soundConfig.getDouble("pitch", 1.0));
                // The defaults printed here, NOT_SET, 1.0 and false, show what a missing key reads
                // as. They do not reflect what SoundManager does with it.
                writer.println("  Custom: " + soundConfig.getBoolean("custom", false));
                
                // Проверяем валидность звука
                String soundName = soundConfig.getString("sound");
                if (soundName != null) {
                    try {
                        // Sounds flagged custom are not checked against the Sound type.
                        if (!soundConfig.getBoolean("custom", false)) {
                            // Normalizes a namespaced name to constant form, so
                            // "block.note_block.pling" becomes "BLOCK_NOTE_BLOCK_PLING". valueOf
                            // throws IllegalArgumentException when no such sound exists, and that
                            // is reported as INVALID below.
                            Sound.valueOf(soundName.toUpperCase().replace(".", "_"));
                            writer.println("  Status: Valid Minecraft sound");
                        } else {
                            writer.println("  Status: Custom sound (validity can't be checked)");
                        }
                    } catch (IllegalArgumentException e) {
                        writer.println("  Status: INVALID - " + e.getMessage());
                    }
                } else {
                    writer.println("  Status: INVALID - Sound name is null");
                }
            }
        }
        
        writer.println("\nRecent Sound Debug History:");
        // Appends SoundManager's stored debug history, one entry per line.
        List<String> debugHistory = soundManager.getDebugHistory();
        for (String debug : debugHistory) {
            writer.println(debug);
        }
    }

    /**
     * Logs only when initialization is finished and debug is enabled. Level ERROR suppresses
     * everything. Any other level writes to the file when it is open, but only ALL and DEBUG also
     * echo to the console, so INFO goes to the file alone. Level names are compared
     * case-sensitively.
     */
    public void logDebug(String message) {
        if (initializing || settingsManager == null) {
            return;
        }

        if (!settingsManager.isDebugEnabled()) {
            return;
        }

        String level = settingsManager.getLogLevel();
        if (level.equals("ERROR")) {
            return;
        }

        if (debugLogWriter != null) {
            // Each line gets a time-of-day stamp. The date is already part of the file name.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String timestamp = timeFormat.format(new Date());
            debugLogWriter.println("[" + timestamp + "] " + message);
        }

        if (level.equals("ALL") || level.equals("DEBUG")) {
            getLogger().info(message);
        }
    }

    /**
     * These getters return the instances built in onLoad. They can be null if onLoad threw before
     * reaching them.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BrushManager getBrushManager() {
        return brushManager;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public PlayerSettingsManager getPlayerSettingsManager() {
        return playerSettingsManager;
    }

    public PaletteManager getPaletteManager() {
        return paletteManager;
    }

    public PatternManager getPatternManager() {
        return patternManager;
    }

    /**
     * Stays null until onEnable has registered the listener.
     */
    public BrushListener getBrushListener() {
        return brushListener;
    }
}

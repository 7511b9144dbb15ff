/*
 * Reads plugin-wide brush, display and debug options from settings.yml and exposes them through
 * getters. loadSettings caches most values in fields at construction and on reloadConfig. Another
 * group of getters reloads settings.yml from disk on every call, so those keys take effect without
 * a reload. The sound, preview and play_sounds options come from the plugin's main config instead
 * of settings.yml. Per-player glow and sound state is delegated to PlayerSettingsManager.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SettingsManager {
    private final SyreLin plugin;
    private final Map<UUID, Boolean> glowEnabled = new HashMap<>();
    private float glowSize;
    private String displayType;
    private String glowBlockData;
    private String glowCustomMaterial;
    private int glowCustomModelData;
    private double displayShiftX, displayShiftY, displayShiftZ;
    private List<String> modeOrder;  // Порядок режимов
    private Map<String, String> modePermissions;  // Разрешения для режимов
    private boolean debugEnabled;
    private boolean logToFile;
    private String logLevel;
    private String defaultGlowColor;
    private boolean useBrushColors;
    
    public SettingsManager(SyreLin plugin) {
        this.plugin = plugin;
        loadSettings();
    }
    
    public void loadSettings() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        // No default file is copied out here; if settings.yml is absent, the loaded configuration
        // is empty and every value below takes its default.
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        
        debugEnabled = settings.getBoolean("debug.enabled", false);
        logToFile = settings.getBoolean("debug.log_to_file", false);
        logLevel = settings.getString("debug.log_level", "INFO");
        
        String sizeStr = settings.getString("brush.glow.size", "SHOWN");
        // Only the exact string HIDDEN gives 0.99f; any other value, including the default SHOWN,
        // gives 1.01f.
        glowSize = sizeStr.equals("HIDDEN") ? 0.99f : 1.01f;
        
        displayType = settings.getString("brush.glow.display_type", "BLOCK");
        glowBlockData = settings.getString("brush.glow.block_data", "FIXED");
        glowCustomMaterial = settings.getString("brush.glow.custom.material", "DIAMOND");
        // The custom material and model data are kept as read; the material is uppercased only in
        // its getter.
        glowCustomModelData = settings.getInt("brush.glow.custom.model_data", 1000);
        defaultGlowColor = settings.getString("brush.glow.color", "#00FF00");
        useBrushColors = settings.getBoolean("brush.glow.use_brush_colors", false);
        displayShiftX = settings.getDouble("brush.glow.display_shift.x", 0.0);
        displayShiftY = settings.getDouble("brush.glow.display_shift.y", 0.0);
        displayShiftZ = settings.getDouble("brush.glow.display_shift.z", 0.0);
        
        // Загружаем порядок режимов
        modeOrder = settings.getStringList("brush.mode_order");
        // An empty or missing list falls back to the built-in order. getModeOrder hands out a
        // modifiable copy in either case.
        if (modeOrder.isEmpty()) {
            // Если порядок не задан, используем стандартный
            modeOrder = Arrays.asList("NONE", "SINGLE", "RECTANGULAR", "RECTANGULAR_O", "ELLIPSE", "ELLIPSE_O");
        }
        
        // Загружаем разрешения для режимов
        modePermissions = new HashMap<>();
        // Maps a mode name to a permission node. getModePermission consults these entries before
        // building a default node.
        ConfigurationSection modePermsSection = settings.getConfigurationSection("brush.mode_permissions");
        if (modePermsSection != null) {
            for (String mode : modePermsSection.getKeys(false)) {
                String permission = modePermsSection.getString(mode);
                // Non-string values give null and are left out, so those modes use the default
                // node.
                if (permission != null) {
                    modePermissions.put(mode, permission);
                }
            }
        }
    }
    
    public List<String> getModeOrder() {
        // A fresh copy each call, so callers can reorder or add to it without touching the cached
        // order.
        return new ArrayList<>(modeOrder);
    }
    
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    
    public boolean isLogToFile() {
        return logToFile;
    }
    
    public String getLogLevel() {
        // Uppercased on read, so debug in the file comes out as DEBUG; the same applies to the
        // other uppercased getters.
        return logLevel.toUpperCase();
    }
    
    public float getGlowSize() {
        return glowSize;
    }
    
    public String getGlowBlockData() {
        return glowBlockData.toUpperCase();
    }
    
    public String getGlowCustomMaterial() {
        return glowCustomMaterial.toUpperCase();
    }
    
    public int getGlowCustomModelData() {
        return glowCustomModelData;
    }
    
    public double getDisplayShiftX() {
        return displayShiftX;
    }
    
    public double getDisplayShiftY() {
        return displayShiftY;
    }
    
    public double getDisplayShiftZ() {
        return displayShiftZ;
    }
    
    public boolean isGlowEnabled(Player player) {
        return plugin.getPlayerSettingsManager().isGlowEnabled(player);
    }
    
    public void setGlowEnabled(Player player, boolean enabled) {
        plugin.getPlayerSettingsManager().setGlowEnabled(player, enabled);
    }
    
    /**
     * Reads settings.yml from disk on every call instead of using cached fields. The preview,
     * undo, per-action and particle getters below do the same.
     */
    public int getMaxPreviewBlocks() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getInt("performance.max_preview_blocks", 1000);
    }
    
    public boolean isAsyncPreview() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getBoolean("performance.async_preview", true);
    }
    
    public int getMaxBlocksPerAction() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getInt("brush.max_blocks_per_action", 1000);
    }
    
    public int getMaxUndoHistory() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getInt("brush.max_undo_history", 50);
    }
    
    public boolean isPlaySounds() {
        // Read from the plugin's main config, not settings.yml.
        return plugin.getConfig().getBoolean("brush.play_sounds", true);
    }
    
    public ConfigurationSection getSoundConfig(String soundKey) {
        return plugin.getConfig().getConfigurationSection("brush.sounds." + soundKey);
    }
    
    public String getSound(String type) {
        // A missing key yields the default instead of null, so the result is never null.
        return plugin.getConfig().getString("brush.sounds." + type + ".sound", "").toUpperCase();
    }
    
    public String getModePermission(String mode) {
        // Modes without an explicit entry need syrelin.mode.<mode in lowercase>, e.g.
        // ELLIPSE_O becomes syrelin.mode.ellipse_o.
        return modePermissions.getOrDefault(mode, "syrelin.mode." + mode.toLowerCase());
    }
    
    public boolean hasPermissionForMode(Player player, String mode) {
        String permission = getModePermission(mode);
        // An empty permission string, set through mode_permissions, means the mode needs no
        // permission.
        return permission.isEmpty() || player.hasPermission(permission);
    }
    
    public boolean isShowParticles() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getBoolean("brush.show_particles", true);
    }
    
    public double getParticleDistance() {
        File settingsFile = new File(plugin.getDataFolder(), "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(settingsFile);
        return settings.getDouble("brush.particle_distance", 0.5);
    }
    
    public void reloadConfig() {
        // Reloads the main config first, then re-reads settings.yml into the cached fields.
        plugin.reloadConfig();
        loadSettings();
    }

    public String getDisplayType() {
        return displayType.toUpperCase();
    }

    public String getPlayerSetting(Player player, String settingName) {
        // Matching ignores case; any unknown setting name returns disabled.
        switch (settingName.toLowerCase()) {
            case "glow":
                return isGlowEnabled(player) ? "enabled" : "disabled";
            case "sounds":
                return isSoundsEnabled(player) ? "enabled" : "disabled";
            case "preview":
                return isPreviewEnabled(player) ? "enabled" : "disabled";
            default:
                return "disabled";
        }
    }

    public boolean isSoundsEnabled(Player player) {
        // Checks the sound key all in PlayerSettingsManager, so this is false only when that exact
        // key was turned off.
        return plugin.getPlayerSettingsManager().isSoundEnabled(player, "all");
    }

    public boolean isPreviewEnabled(Player player) {
        // A global option; the player argument does not affect the result.
        return plugin.getConfig().getBoolean("brush.show_preview", true);
    }

    public String getDefaultGlowColor() {
        return defaultGlowColor;
    }

    public boolean isUseBrushColors() {
        return useBrushColors;
    }
}

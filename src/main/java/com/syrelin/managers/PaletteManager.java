/*
 * Loads palette.yml into a cache mapping block materials to "#RRGGBB" colour strings, expanding
 * PlaceholderAPI placeholders when that plugin is present. The constructor loads the file
 * immediately, and loadPalette can be called again to reload it. getBlockColor serves lookups with
 * a white default, and setBlockColor updates both the cache and the file.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PaletteManager {
    private final SyreLin plugin;
    private final Map<Material, String> blockColors;
    private File paletteFile;
    private FileConfiguration palette;
    /**
     * Fixed at construction, like the Nexo check in BrushManager.
     */
    private final boolean placeholderAPIEnabled;

    public PaletteManager(SyreLin plugin) {
        this.plugin = plugin;
        this.blockColors = new HashMap<>();
        this.placeholderAPIEnabled = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;
        loadPalette();
    }

    public void loadPalette() {
        paletteFile = new File(plugin.getDataFolder(), "palette.yml");
        if (!paletteFile.exists()) {
            // Copies the bundled default only when no file exists; with false, an existing file is
            // not overwritten.
            plugin.saveResource("palette.yml", false);
        }

        palette = YamlConfiguration.loadConfiguration(paletteFile);
        // The cache is cleared only after the file has been read, so every load replaces the cache
        // entirely.
        blockColors.clear();

        // Load block colors
        if (palette.contains("blocks")) {
            for (String key : palette.getConfigurationSection("blocks").getKeys(false)) {
                try {
                    // Keys are upper-cased before the lookup, so "oak_planks" and "OAK_PLANKS"
                    // both work; unknown names throw and are skipped by the catch below.
                    Material material = Material.valueOf(key.toUpperCase());
                    String color = palette.getString("blocks." + key);
                    
                    if (color != null) {
                        // Process color with PlaceholderAPI if it contains placeholders
                        if (placeholderAPIEnabled && color.contains("%")) {
                            // A null player expands placeholders without any player context.
                            color = PlaceholderAPI.setPlaceholders(null, color);
                        }
                        
                        // Validate color format
                        if (color.matches("^#[0-9A-Fa-f]{6}$")) {
                            blockColors.put(material, color);
                        } else {
                            plugin.logDebug("Invalid color format in palette.yml for " + key + ": " + color);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    plugin.logDebug("Invalid material in palette.yml: " + key);
                }
            }
        }
    }

    /**
     * Cached values containing "%" can only come from setBlockColor. They are expanded on each
     * read and written back to the cache once the result is valid hex, but the expanded value is
     * returned even when it is not. Unknown materials give white.
     */
    public String getBlockColor(Material material) {
        String color = blockColors.get(material);
        if (color != null) {
            // Process color with PlaceholderAPI if it contains placeholders
            if (placeholderAPIEnabled && color.contains("%")) {
                color = PlaceholderAPI.setPlaceholders(null, color);
                // Validate the processed color
                if (color.matches("^#[0-9A-Fa-f]{6}$")) {
                    // Update the cached color with the processed value
                    blockColors.put(material, color);
                }
            }
            return color;
        }
        return "#FFFFFF"; // Default white color
    }

    public boolean hasBlockColor(Material material) {
        return blockColors.containsKey(material);
    }

    /**
     * Only placeholder strings or "#RRGGBB" values are accepted, and anything else is ignored
     * without a log. The key is the upper-case material name. A failed save is logged but the
     * cached colour stays in effect.
     */
    public void setBlockColor(Material material, String color) {
        // Allow placeholder color or validate format
        if (color.contains("%") || color.matches("^#[0-9A-Fa-f]{6}$")) {
            blockColors.put(material, color);
            palette.set("blocks." + material.name(), color);
            try {
                palette.save(paletteFile);
            } catch (Exception e) {
                plugin.getLogger().severe("Could not save palette.yml: " + e.getMessage());
            }
        }
    }
}

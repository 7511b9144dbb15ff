/*
 * Loads named block-mix patterns from patterns.yml into an in-memory map and ties a player's
 * pattern choice to the brush in their main hand. loadPatterns rebuilds the map from the file, and
 * the lookup methods read that map by name. Selecting, clearing and querying all resolve the brush
 * through the brush manager from the main-hand item, then store or read a pattern name keyed by
 * the player's UUID on that Brush. Which selection is seen therefore depends on the item currently
 * held. Choosing or clearing a pattern also pushes a colour to the brush, to its particles and to
 * the brush manager.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;
import com.syrelin.models.Brush;
import com.syrelin.models.Pattern;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PatternManager {
    private final SyreLin plugin;
    /**
     * Keyed by the top-level section name in patterns.yml; only patterns that kept at least one
     * valid material are present.
     */
    private final Map<String, Pattern> patterns;
    
    public PatternManager(SyreLin plugin) {
        this.plugin = plugin;
        this.patterns = new HashMap<>();
        // Loading in the constructor lets lookups work as soon as the manager exists.
        loadPatterns();
    }
    
    public void loadPatterns() {
        File patternsFile = new File(plugin.getDataFolder(), "patterns.yml");
        // The bundled file is copied out only when none exists, so edits to an existing file are
        // kept.
        if (!patternsFile.exists()) {
            plugin.saveResource("patterns.yml", false);
        }
        
        FileConfiguration patternsConfig = YamlConfiguration.loadConfiguration(patternsFile);
        // Cleared after the file is read but before refilling, so a reload drops patterns that
        // were removed from the file.
        patterns.clear();
        
        for (String patternName : patternsConfig.getKeys(false)) {
            ConfigurationSection patternSection = patternsConfig.getConfigurationSection(patternName);
            // Top-level keys holding plain values rather than sections are skipped.
            if (patternSection == null) continue;
            
            // Missing keys fall back: type random, permission all (no permission check), colour
            // null (selecting the pattern then leaves the brush colour unchanged).
            String type = patternSection.getString("pattern", "random");
            String permission = patternSection.getString("permission", "all");
            String color = patternSection.getString("color", null);
            
            ConfigurationSection materialsSection = patternSection.getConfigurationSection("materials");
            // A pattern without a materials section is skipped entirely.
            if (materialsSection == null) continue;
            
            Map<String, Pattern.PatternMaterial> materials = new HashMap<>();
            for (String materialId : materialsSection.getKeys(false)) {
                ConfigurationSection materialSection = materialsSection.getConfigurationSection(materialId);
                if (materialSection == null) continue;
                
                try {
                    // The name is uppercased before lookup, so oak_planks matches OAK_PLANKS, and
                    // a missing name becomes STONE. An unknown name throws
                    // IllegalArgumentException, caught below, which drops only that one entry.
                    Material material = Material.valueOf(materialSection.getString("material", "STONE").toUpperCase());
                    // Density defaults to 0.0 when absent and is stored as read, with no range
                    // applied here.
                    double density = materialSection.getDouble("density", 0.0);
                    
                    materials.put(materialId, 
                        new Pattern.PatternMaterial(materialId, material, density));
                } catch (IllegalArgumentException e) {
                    plugin.logDebug("Invalid material in pattern " + patternName + ": " + 
                        materialSection.getString("material"));
                }
            }
            
            // If every material entry failed, the pattern is not registered, so hasPattern reports
            // false for it.
            if (!materials.isEmpty()) {
                patterns.put(patternName, new Pattern(patternName, type, permission, color, materials));
            }
        }
    }
    
    public Pattern getPattern(String name) {
        return patterns.get(name);
    }
    
    public boolean hasPattern(String name) {
        return patterns.containsKey(name);
    }
    
    /**
     * Returns the internal map itself, so changes made through it alter what getPattern and
     * hasPattern see until the next load.
     */
    public Map<String, Pattern> getPatterns() {
        return patterns;
    }
    
    /**
     * Uses whatever is in the main hand; if that is not a brush, the overload receives null and
     * returns false.
     */
    public boolean setPlayerPattern(Player player, String patternName) {
        ItemStack item = player.getInventory().getItemInMainHand();
        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        return setPlayerPattern(player, brush, patternName);
    }

    public boolean setPlayerPattern(Player player, Brush brush, String patternName) {
        // null, none and clear all mean deselect. This path needs no permission and succeeds
        // whenever a brush is supplied.
        if (patternName == null || patternName.equals("none") || patternName.equals("clear")) {
            if (brush != null) {
                brush.setSelectedPattern(player.getUniqueId(), null);
                // При очистке паттерна возвращаемся к цвету по умолчанию
                String defaultColor = plugin.getSettingsManager().getDefaultGlowColor();
                brush.setBrushColor(player.getUniqueId(), defaultColor);
                brush.setParticleColor(player.getUniqueId(), defaultColor);
                // The brush manager is given the same colour for this player, keeping it in step
                // with the brush's stored and particle colours.
                plugin.getBrushManager().setBrushColor(player, defaultColor);
                return true;
            }
            return false;
        }
        
        Pattern pattern = patterns.get(patternName);
        // Unknown names fail before anything is changed.
        if (pattern == null) {
            return false;
        }
        
        // Проверяем разрешения
        if (!pattern.getPermission().equals("all") && 
            !player.hasPermission("syrelin.pattern." + pattern.getPermission())) {
            // Fails when the pattern's permission is not all and the player lacks
            // syrelin.pattern.<permission>; for example, permission vip needs syrelin.pattern.vip.
            return false;
        }
        
        if (brush != null) {
            brush.setSelectedPattern(player.getUniqueId(), patternName);
            // При выборе паттерна берем его цвет
            String newColor = pattern.getColor();
            // A pattern without a colour keeps the brush's current colour.
            if (newColor != null) {
                brush.setBrushColor(player.getUniqueId(), newColor);
                brush.setParticleColor(player.getUniqueId(), newColor);
                plugin.getBrushManager().setBrushColor(player, newColor);
            }
            return true;
        }
        
        // A valid, permitted pattern still returns false when no brush is supplied.
        return false;
    }
    
    public Pattern getPlayerPattern(Player player) {
        Brush brush = plugin.getBrushManager().getBrushFromItem(player.getInventory().getItemInMainHand());
        // No brush in the main hand means no selection.
        if (brush == null) return null;
        
        String patternName = brush.getSelectedPattern(player.getUniqueId());
        return patternName != null ? patterns.get(patternName) : null;
    }
    
    public void clearPlayerPattern(Player player) {
        Brush brush = plugin.getBrushManager().getBrushFromItem(player.getInventory().getItemInMainHand());
        if (brush == null) {
            return;
        }
        
        // Unlike the clear path of setPlayerPattern, which always resets to the default glow
        // colour, this prefers the colour of the brush's selected material.
        brush.setSelectedPattern(player.getUniqueId(), null);
        
        // Get material from brush directly
        Material selectedMaterial = brush.getSelectedMaterial(player.getUniqueId());
        if (selectedMaterial != null) {
            // If brush has material selected, use its color
            String materialColor = plugin.getPaletteManager().getBlockColor(selectedMaterial);
            brush.setBrushColor(player.getUniqueId(), materialColor);
            brush.setParticleColor(player.getUniqueId(), materialColor);
            plugin.getBrushManager().setBrushColor(player, materialColor);
        } else {
            // Fall back to default color if no material is selected
            String defaultColor = plugin.getSettingsManager().getDefaultGlowColor();
            brush.setBrushColor(player.getUniqueId(), defaultColor);
            brush.setParticleColor(player.getUniqueId(), defaultColor);
            plugin.getBrushManager().setBrushColor(player, defaultColor);
        }
    }
    
    public boolean hasPlayerPattern(Player player) {
        Brush brush = plugin.getBrushManager().getBrushFromItem(player.getInventory().getItemInMainHand());
        // True whenever a name is stored, even if that pattern was removed by a later reload.
        return brush != null && brush.getSelectedPattern(player.getUniqueId()) != null;
    }
    
    public String getPatternColor(Player player) {
        Brush brush = plugin.getBrushManager().getBrushFromItem(player.getInventory().getItemInMainHand());
        if (brush == null) return null;
        
        // With no selection the name is null; the map never holds a null key, so the lookup
        // returns null.
        Pattern pattern = patterns.get(brush.getSelectedPattern(player.getUniqueId()));
        return pattern != null ? pattern.getColor() : null;
    }
    
    public boolean hasPatternColor(Player player) {
        // True only when the held brush has a selected, still-loaded pattern that defines a
        // colour.
        String color = getPatternColor(player);
        return color != null;
    }
}

/*
 * Builds Brush definitions from the "brushes" section of the plugin config, stamps created brush
 * items with their id in persistent data, and resolves held items back to those shared
 * definitions. loadBrushes must run before createBrush or getBrushFromItem can return anything,
 * and initWorldGuard must run before canBuild enforces region rules. Per-player state such as the
 * selected material, brush colour and particle colour is stored on the Brush keyed by player UUID.
 * Colour decisions combine the pattern manager, the palette manager and the sound manager, with
 * the held item recoloured where its meta allows.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;
import com.syrelin.models.Brush;
import com.syrelin.models.Pattern;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.persistence.PersistentDataType;

public class BrushManager {
    private final SyreLin plugin;
    /**
     * Keyed by config id; emptied and refilled on every loadBrushes call.
     */
    private final Map<String, Brush> brushes;
    private RegionContainer regionContainer;
    /**
     * The "brush_id" key under this plugin's namespace; any item carrying a string value here is
     * treated as a brush.
     */
    private final NamespacedKey brushKey;
    /**
     * Stays false until initWorldGuard obtains a region container; while false, canBuild permits
     * every action.
     */
    private boolean worldGuardEnabled = false;
    private boolean nexoEnabled = false;

    public BrushManager(SyreLin plugin) {
        this.plugin = plugin;
        this.brushes = new HashMap<>();
        this.brushKey = new NamespacedKey(plugin, "brush_id");
        // Decided once here, so a Nexo plugin that appears or disappears later is not noticed
        // until a new manager is constructed.
        this.nexoEnabled = plugin.getServer().getPluginManager().getPlugin("Nexo") != null;
    }

    /**
     * The flag is set only after the region container is obtained without an exception, so a
     * failed lookup leaves protection checks switched off rather than half-enabled.
     */
    public void initWorldGuard() {
        if (plugin.getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            try {
                this.regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
                this.worldGuardEnabled = true;
                plugin.logDebug("WorldGuard integration enabled");
            } catch (Exception e) {
                plugin.logDebug("Failed to initialize WorldGuard: " + e.getMessage());
            }
        } else {
            plugin.logDebug("WorldGuard not found - protection checks will be disabled");
        }
    }

    /**
     * Converts the Bukkit location and player into WorldGuard types and asks a region query
     * whether building is allowed, passing no extra state flags. Without WorldGuard the answer is
     * always true; an exception during the check always gives false.
     */
    public boolean canBuild(Player player, Block block) {
        if (!worldGuardEnabled) {
            return true; // If WorldGuard is not enabled, allow all actions
        }
        
        try {
            Location loc = BukkitAdapter.adapt(block.getLocation());
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
            return regionContainer.createQuery().testBuild(loc, localPlayer, new StateFlag[0]);
        } catch (Exception e) {
            plugin.logDebug("Error checking WorldGuard build permission: " + e.getMessage());
            return false; // If there's an error checking permissions, deny the action
        }
    }

    /**
     * Reaches Nexo only through reflection: it loads the NexoItems class, reads its static
     * INSTANCE, calls itemFromId with the id, then calls build on the returned builder. Returns
     * null when Nexo is absent, the id is unknown, or any reflective step throws, and callers then
     * fall back to a plain material.
     */
    private ItemStack tryLoadNexoItem(String nexoItemId) {
        if (!nexoEnabled) {
            plugin.logDebug("Nexo is not enabled, using fallback material");
            return null;
        }

        try {
            // Use reflection to safely access Nexo's API
            Class<?> nexoItemsClass = Class.forName("com.nexomc.nexo.api.NexoItems");
            // Passing null to Field.get reads a static field.
            Object instance = nexoItemsClass.getField("INSTANCE").get(null);
            Object itemBuilder = nexoItemsClass.getMethod("itemFromId", String.class)
                .invoke(instance, nexoItemId);
            
            if (itemBuilder == null) {
                return null;
            }

            // Build the ItemStack from the builder
            return (ItemStack) itemBuilder.getClass().getMethod("build").invoke(itemBuilder);
        } catch (Exception e) {
            plugin.logDebug("Error loading Nexo item: " + e.getMessage());
            return null;
        }
    }

    /**
     * Clearing first means a reload drops brushes that were removed from the config. Each brush is
     * parsed inside its own try block, so one malformed entry is logged and skipped while the
     * remaining brushes still load.
     */
    public void loadBrushes() {
        brushes.clear();
        ConfigurationSection brushesSection = plugin.getConfig().getConfigurationSection("brushes");
        if (brushesSection == null) {
            plugin.getLogger().warning("No brushes section found in config.yml!");
            return;
        }

        // getKeys(false) returns only the direct children, so each key is one brush id.
        for (String brushId : brushesSection.getKeys(false)) {
            try {
                String path = "brushes." + brushId;
                ConfigurationSection brushSection = plugin.getConfig().getConfigurationSection(path);
                
                if (brushSection == null) {
                    plugin.getLogger().warning("Invalid brush section for " + brushId);
                    continue;
                }

                plugin.logDebug("Loading brush: " + brushId);
                
                // Load basic properties
                String itemName = brushSection.getString("itemname", "&cBrush");
                String materialName = brushSection.getString("material", "STICK");
                ItemStack customItem = null;
                
                // Check if using Nexo item
                Material material;
                // The "nexo:" prefix is five characters, so "nexo:ruby_brush" yields the id
                // "ruby_brush". When the Nexo item cannot be built the brush still loads as a
                // STICK with no custom item.
                if (materialName.startsWith("nexo:")) {
                    String nexoItemId = materialName.substring(5); // Remove "nexo:" prefix
                    customItem = tryLoadNexoItem(nexoItemId);
                    if (customItem != null) {
                        material = customItem.getType();
                        plugin.logDebug("Loaded Nexo item: " + nexoItemId);
                    } else {
                        plugin.getLogger().warning("Could not load Nexo item for brush " + brushId + ": " + nexoItemId + ". Using fallback material.");
                        material = Material.STICK; // Fallback material
                    }
                } else {
                    // An unknown material name falls back to STICK with a warning instead of
                    // skipping the brush.
                    material = Material.matchMaterial(materialName);
                    if (material == null) {
                        plugin.getLogger().warning("Invalid material for brush " + brushId + ": " + materialName);
                        material = Material.STICK;
                    }
                }
                
                plugin.logDebug("Brush " + brushId + " basic properties: " + itemName + ", " + material);
                
                // Load additional properties
                int maxStackSize = brushSection.getInt("max_stack_size", 1);
                int durability = brushSection.getInt("durability", 100);
                int customModelData = brushSection.getInt("custom_model_data", 0);
                boolean glow = brushSection.getBoolean("glow", false);
                int durabilityUse = brushSection.getInt("durability_use", 1);
                boolean particle = brushSection.getBoolean("particle", false);
                
                // Load mechanics
                Map<String, String> clickActions = new HashMap<>();
                List<String> commands = new ArrayList<>();
                
                ConfigurationSection mechanicsSection = brushSection.getConfigurationSection("mechanics");
                if (mechanicsSection != null) {
                    ConfigurationSection clickActionsSection = mechanicsSection.getConfigurationSection("click_actions");
                    if (clickActionsSection != null) {
                        for (String key : clickActionsSection.getKeys(false)) {
                            String action = clickActionsSection.getString(key);
                            if (action != null) {
                                // Keys are lower-cased and actions upper-cased, so a config line
                                // "Left_Click: place" is stored as "left_click" -> "PLACE".
                                clickActions.put(key.toLowerCase(), action.toUpperCase());
                                plugin.logDebug("Added click action for " + brushId + ": " + key + " -> " + action);
                            }
                        }
                    }
                    
                    // Replaces the empty list created above with whatever the config holds under
                    // "commands".
                    commands = mechanicsSection.getStringList("commands");
                    plugin.logDebug("Loaded " + commands.size() + " commands for " + brushId);
                }
                
                // Load available blocks with support for exclusions and "all blocks"
                Map<String, Material> availableBlocks = new HashMap<>();
                Map<String, String> availableBlocksPermissions = new HashMap<>();
                Set<Material> excludedMaterials = new HashSet<>();
                Set<String> excludedPatterns = new HashSet<>();
                
                ConfigurationSection availableBlocksSection = brushSection.getConfigurationSection("available_blocks");
                if (availableBlocksSection != null) {
                    for (String blockKey : availableBlocksSection.getKeys(false)) {
                        ConfigurationSection blockSection = availableBlocksSection.getConfigurationSection(blockKey);
                        if (blockSection != null) {
                            String materialStr = blockSection.getString("material");
                            String patternStr = blockSection.getString("pattern");
                            // Entries without a permission get "all", which the permission checks
                            // below treat as open to everyone.
                            String permission = blockSection.getString("permission", "all");
                            
                            // Handle material entries
                            if (materialStr != null) {
                                // Keys added by "ALL" are lower-case material names rather than
                                // the entry key, and every block shares this entry's permission.
                                if (materialStr.equals("ALL")) {
                                    // Add all materials except excluded ones
                                    for (Material mat : Material.values()) {
                                        if (mat.isBlock() && !excludedMaterials.contains(mat)) {
                                            availableBlocks.put(mat.name().toLowerCase(), mat);
                                            availableBlocksPermissions.put(mat.name().toLowerCase(), permission);
                                        }
                                    }
                                } else if (materialStr.startsWith("!")) {
                                    // Add to exclusions
                                    String excludedName = materialStr.substring(1);
                                    Material excludedMat = Material.matchMaterial(excludedName);
                                    if (excludedMat != null) {
                                        excludedMaterials.add(excludedMat);
                                        // Remove if already added
                                        availableBlocksPermissions.keySet().removeIf(key -> availableBlocks.get(key) == excludedMat);
                                        availableBlocks.values().removeIf(mat -> mat == excludedMat);
                                        plugin.logDebug("Added excluded material: " + excludedMat);
                                    }
                                } else {
                                    // Regular material entry
                                    Material blockMat = Material.matchMaterial(materialStr);
                                    // Non-block materials, unknown names and excluded materials
                                    // are dropped here without a warning.
                                    if (blockMat != null && blockMat.isBlock() && !excludedMaterials.contains(blockMat)) {
                                        availableBlocks.put(blockKey, blockMat);
                                        availableBlocksPermissions.put(blockKey, permission);
                                        plugin.logDebug("Added specific material: " + blockMat);
                                    }
                                }
                            }
                            // Handle pattern entries
                            else if (patternStr != null) {
                                if (patternStr.startsWith("!")) {
                                    // Add to excluded patterns
                                    String excludedPattern = patternStr.substring(1);
                                    excludedPatterns.add(excludedPattern);
                                    plugin.logDebug("Added excluded pattern: " + excludedPattern);
                                } else {
                                    // Get materials from pattern
                                    Pattern pattern = plugin.getPatternManager().getPattern(patternStr);
                                    // An unknown pattern name adds nothing and logs nothing.
                                    if (pattern != null) {
                                        // Add all materials from the pattern that aren't excluded
                                        for (Pattern.PatternMaterial pm : pattern.getMaterials().values()) {
                                            Material patternMat = pm.getMaterial();
                                            if (!excludedMaterials.contains(patternMat)) {
                                                // Keys join the entry key and the material name, so
                                                // entry "wood" with OAK_PLANKS becomes
                                                // "wood_oak_planks", and two pattern entries can
                                                // list the same material under different keys with
                                                // different permissions.
                                                availableBlocks.put(blockKey + "_" + patternMat.name().toLowerCase(), patternMat);
                                                availableBlocksPermissions.put(blockKey + "_" + patternMat.name().toLowerCase(), permission);
                                            }
                                        }
                                        plugin.logDebug("Added pattern materials from: " + patternStr);
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Load placeable blocks
                Map<String, Material> placeableBlocks = new HashMap<>();
                Map<String, String> placeableBlocksPermissions = new HashMap<>();
                Set<Material> excludedPlaceableBlocks = new HashSet<>();
                
                ConfigurationSection placeableBlocksSection = brushSection.getConfigurationSection("placeable_blocks");
                if (placeableBlocksSection != null) {
                    for (String blockKey : placeableBlocksSection.getKeys(false)) {
                        ConfigurationSection blockSection = placeableBlocksSection.getConfigurationSection(blockKey);
                        if (blockSection != null) {
                            String blockMaterialName = blockSection.getString("material");
                            String permission = blockSection.getString("permission", "all");
                            if (blockMaterialName != null) {
                                if (blockMaterialName.equals("ALL")) {
                                    // Add all materials except excluded ones
                                    for (Material mat : Material.values()) {
                                        if (mat.isBlock() && !excludedPlaceableBlocks.contains(mat)) {
                                            placeableBlocks.put(mat.name().toLowerCase(), mat);
                                            placeableBlocksPermissions.put(mat.name().toLowerCase(), permission);
                                        }
                                    }
                                } else if (blockMaterialName.startsWith("!")) {
                                    // Add to exclusions
                                    String excludedName = blockMaterialName.substring(1);
                                    Material excludedMat = Material.matchMaterial(excludedName);
                                    if (excludedMat != null) {
                                        excludedPlaceableBlocks.add(excludedMat);
                                        // The same ordering applies as above: permission keys are
                                        // removed while placeableBlocks can still resolve them.
                                        placeableBlocksPermissions.keySet().removeIf(key -> placeableBlocks.get(key) == excludedMat);
                                        placeableBlocks.values().removeIf(mat -> mat == excludedMat);
                                        plugin.logDebug("Added excluded placeable block: " + excludedMat);
                                    }
                                } else {
                                    // Regular material entry
                                    Material blockMaterial = Material.matchMaterial(blockMaterialName);
                                    if (blockMaterial != null && !excludedPlaceableBlocks.contains(blockMaterial)) {
                                        placeableBlocks.put(blockKey, blockMaterial);
                                        placeableBlocksPermissions.put(blockKey, permission);
                                        plugin.logDebug("Added placeable block for " + brushId + ": " + blockKey + " -> " + blockMaterial);
                                    } else {
                                        plugin.getLogger().warning("Invalid material in placeable_blocks for brush " + brushId + ": " + blockMaterialName);
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Both default to "ALL"; canPlaceOn only restricts placement when placeable_on is
                // "SPECIFIC", compared case-insensitively.
                String placeableOn = brushSection.getString("placeable_on", "ALL");
                String placeableSides = brushSection.getString("placeable_sides", "ALL");
                
                // Load custom sounds
                Map<String, Map<String, Object>> brushSounds = new HashMap<>();
                ConfigurationSection soundsSection = brushSection.getConfigurationSection("sounds");
                if (soundsSection != null) {
                    for (String soundKey : soundsSection.getKeys(false)) {
                        ConfigurationSection soundConfig = soundsSection.getConfigurationSection(soundKey);
                        if (soundConfig != null) {
                            Map<String, Object> soundSettings = new HashMap<>();
                            soundSettings.put("sound", soundConfig.getString("sound"));
                            soundSettings.put("volume", soundConfig.getDouble("volume", 1.0));
                            soundSettings.put("pitch", soundConfig.getDouble("pitch", 1.0));
                            soundSettings.put("custom", soundConfig.getBoolean("custom", false));
                            brushSounds.put(soundKey, soundSettings);
                            plugin.logDebug("Added custom sound for brush " + brushId + ": " + soundKey);
                        }
                    }
                }
                
                // Create brush instance
                Brush brush = new Brush(
                    brushId,
                    itemName,
                    material,
                    maxStackSize,
                    durability,
                    customModelData,
                    clickActions,
                    commands,
                    availableBlocks,
                    availableBlocksPermissions,
                    placeableBlocks,
                    placeableBlocksPermissions,
                    placeableOn,
                    placeableSides,
                    glow,
                    durabilityUse,
                    particle,
                    brushSounds,
                    customItem  // Pass the Nexo item for later use
                );
                
                // Config keys are unique within a section, so each id is stored once per load.
                brushes.put(brushId, brush);
                plugin.logDebug("Successfully loaded brush: " + brushId);
            } catch (Exception e) {
                // A failing brush is logged with its stack trace and left out of the map, so items
                // tagged with its id resolve to null.
                plugin.getLogger().severe("Error loading brush " + brushId + ": " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        plugin.getLogger().info("Loaded " + brushes.size() + " brushes");
    }

    /**
     * Rejects AIR. With SPECIFIC, the first entry whose material matches decides, and a null or
     * "all" permission, or one the player holds, allows placement.
     */
    public boolean canPlaceOn(Player player, Brush brush, Block block) {
        // AIR and null inputs are rejected before the placement mode is consulted, so even the
        // permissive mode refuses them.
        if (brush == null || block == null || block.getType() == Material.AIR) {
            plugin.logDebug("Invalid brush, block, or block is air");
            return false;
        }
            
        // If placeableOn is "SPECIFIC", check if block type is in placeable_blocks
        if ("SPECIFIC".equalsIgnoreCase(brush.getPlaceableOn())) {
            Material blockType = block.getType();
            Map<String, Material> placeableBlocks = brush.getPlaceableBlocks();
            
            // The map is a HashMap, so when one material sits under several keys with different
            // permissions, which entry is met first depends on hash order.
            for (Map.Entry<String, Material> entry : placeableBlocks.entrySet()) {
                if (entry.getValue() == blockType) {
                    String permission = brush.getPlaceableBlocksPermissions().get(entry.getKey());
                    plugin.logDebug("Found matching placeable block: " + blockType + " with permission: " + permission);
                    return permission == null || permission.equals("all") || player.hasPermission(permission);
                }
            }
            
            plugin.logDebug("Block type " + blockType + " is not in placeable blocks list");
            return false;
        }
        
        // Otherwise allow placement on any block
        return true;
    }

    /**
     * Only the presence of the tag is checked; the stored id may not match any loaded brush, which
     * getBrushFromItem handles separately.
     */
    public boolean isBrush(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(brushKey, PersistentDataType.STRING);
    }

    /**
     * Hands out the shared instance, so mode and size changes affect every item with this id;
     * selected material, pattern and colour are kept per player.
     */
    public Brush getBrush(String brushId) {
        return brushes.get(brushId);
    }
    
    /**
     * The copy prevents callers from adding or removing entries, but the Brush objects inside are
     * the same shared instances.
     */
    public Map<String, Brush> getBrushes() {
        return new HashMap<>(brushes);
    }

    /**
     * Returns null both for untagged items and for tagged items whose id is no longer loaded, for
     * example an item whose brush was deleted from the config before a reload.
     */
    public Brush getBrushFromItem(ItemStack item) {
        if (!isBrush(item)) {
            plugin.logDebug("Item is not a brush: " + item);
            return null;
        }
        
        ItemMeta meta = item.getItemMeta();
        String brushId = meta.getPersistentDataContainer().get(brushKey, PersistentDataType.STRING);
        
        if (brushId == null) {
            plugin.logDebug("Brush ID is null for item: " + item);
            return null;
        }
        
        Brush brush = getBrush(brushId);
        if (brush == null) {
            plugin.logDebug("No brush found for ID: " + brushId);
        }
        
        return brush;
    }

    /**
     * The item is built from the definition and then tagged with the id. If the built item has no
     * meta it is returned untagged, and isBrush will then reject it.
     */
    public ItemStack createBrush(String brushId) {
        Brush brush = brushes.get(brushId);
        if (brush == null) {
            plugin.logDebug("No brush found with ID: " + brushId);
            return null;
        }
        
        ItemStack item = brush.createItemStack();
        if (item == null) {
            plugin.logDebug("Failed to create item for brush: " + brushId);
            return null;
        }
        
        // Set the brush ID in the PersistentDataContainer
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.getPersistentDataContainer().set(brushKey, PersistentDataType.STRING, brushId);
            item.setItemMeta(meta);
            plugin.logDebug("Created brush item with ID: " + brushId + ", Current mode: " + brush.getCurrentMode());
        }
        
        return item;
    }

    /**
     * Works on the brush in the main hand. The material is allowed if any entry mapping to it has
     * a null permission, "all", or a permission the player holds. On success the per-player
     * selection is stored and, unless a pattern colour is active, the brush is recoloured from the
     * palette with a sound. It returns false with nothing changed when the player is not holding a
     * brush or the material is not allowed.
     */
    public boolean setSelectedBlock(Player player, Material material) {
        Brush brush = getBrushFromItem(player.getInventory().getItemInMainHand());
        if (brush == null) return false;
        
        // Check if the material is allowed
        boolean isAllowed = false;
        for (Map.Entry<String, Material> entry : brush.getAvailableBlocks().entrySet()) {
            if (entry.getValue() == material) {
                String permission = brush.getAvailableBlocksPermissions().get(entry.getKey());
                if (permission == null || permission.equals("all") || player.hasPermission(permission)) {
                    isAllowed = true;
                    break;
                }
            }
        }
        
        if (isAllowed) {
            brush.setSelectedMaterial(player.getUniqueId(), material);
            // Only change color if there's no pattern color
            if (!plugin.getPatternManager().hasPatternColor(player)) {
                String color = plugin.getPaletteManager().getBlockColor(material);
                setBrushColor(player, color);
                plugin.getSoundManager().playBrushColorChange(player);
            }
            return true;
        }
        
        return false;
    }

    /**
     * Null when the main-hand item does not resolve to a loaded brush.
     */
    public Material getSelectedBlock(Player player) {
        Brush brush = getBrushFromItem(player.getInventory().getItemInMainHand());
        return brush != null ? brush.getSelectedMaterial(player.getUniqueId()) : null;
    }

    /**
     * Unlike setSelectedBlock and canPlaceOn, a null permission denies here, and the first
     * matching entry in hash order decides even if a later entry would allow the material.
     */
    public boolean hasPermissionForBlock(Player player, Brush brush, Material material) {
        if (brush == null || material == null) {
            plugin.logDebug("Brush or material is null in hasPermissionForBlock");
            return false;
        }
        
        // Find the block in available blocks
        for (Map.Entry<String, Material> entry : brush.getAvailableBlocks().entrySet()) {
            if (entry.getValue() == material) {
                String permission = brush.getAvailableBlocksPermissions().get(entry.getKey());
                if (permission == null) {
                    plugin.logDebug("Permission is null for block: " + entry.getKey());
                    return false;
                }
                return permission.equals("all") || player.hasPermission(permission);
            }
        }
        
        plugin.logDebug("No matching block found for material: " + material);
        return false; // If material not found in available blocks, deny permission
    }

    public boolean setBrushMode(Brush brush, String mode) {
        if (brush == null) return false;
        // The result comes from Brush.setMode, so an unrecognised mode leaves the brush unchanged
        // and returns false.
        boolean success = brush.setMode(mode);
        if (success) {
            plugin.logDebug("Set brush mode to: " + mode + " for brush: " + brush.getName());
        }
        return success;
    }

    /**
     * Precedence is an active pattern colour, then the palette colour of the player's selected
     * material, then the colour stored on the brush for that player. The method returns white
     * "#FFFFFF" when the main hand holds no resolvable brush.
     */
    public String getBrushColor(Player player) {
        Brush brush = getBrushFromItem(player.getInventory().getItemInMainHand());
        if (brush == null) return "#FFFFFF";
        
        // First check for pattern color
        String patternColor = plugin.getPatternManager().getPatternColor(player);
        if (patternColor != null) {
            return patternColor;
        }
        
        // Then check for block color
        Material selectedMaterial = brush.getSelectedMaterial(player.getUniqueId());
        if (selectedMaterial != null) {
            return plugin.getPaletteManager().getBlockColor(selectedMaterial);
        }
        
        // Finally fall back to brush color
        return brush.getBrushColor(player.getUniqueId());
    }
    
    /**
     * Sets the player's colour on the Brush definition, so every item of this brush id that the
     * player holds picks it up.
     */
    public void setBrushColor(Player player, String color) {
        Brush brush = getBrushFromItem(player.getInventory().getItemInMainHand());
        if (brush == null) return;
        
        // Update brush color
        brush.setBrushColor(player.getUniqueId(), color);
        
        // Update particle color if item is a brush
        ItemStack item = player.getInventory().getItemInMainHand();
        if (isBrush(item)) {
            brush.setParticleColor(player.getUniqueId(), color);
            
            // Update item color if it's a colored item
            updateItemColor(item, color);
            
            // Writes the recoloured stack back into the main-hand slot.
            player.getInventory().setItemInMainHand(item);
        }
    }
    
    /**
     * Only items whose type name contains "LEATHER_" or ends with "_DYE" are considered, and the
     * colour is parsed from "#RRGGBB" hex pairs, so "#FF8800" gives RGB 255, 136, 0. Only
     * LeatherArmorMeta actually receives the colour. A malformed string throws during parsing, and
     * the failure is logged with no change to the item.
     */
    private void updateItemColor(ItemStack item, String hexColor) {
        if (item.getType().name().contains("LEATHER_") || item.getType().name().endsWith("_DYE")) {
            try {
                Color color = Color.fromRGB(
                    Integer.parseInt(hexColor.substring(1, 3), 16),
                    Integer.parseInt(hexColor.substring(3, 5), 16),
                    Integer.parseInt(hexColor.substring(5, 7), 16)
                );
                if (item.getItemMeta() instanceof LeatherArmorMeta) {
                    LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
                    meta.setColor(color);
                    item.setItemMeta(meta);
                }
            } catch (Exception e) {
                plugin.logDebug("Failed to update item color: " + e.getMessage());
            }
        }
    }

    /**
     * Counts inventory slots holding tagged items, not the total stack size, and counts tagged
     * items whose id no longer resolves.
     */
    public int getPlayerBrushCount(Player player) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (isBrush(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike setSelectedBlock, this recolours even when a pattern colour is active, and it leaves
     * the selected material unchanged. Materials missing from the palette give white.
     */
    public void copyBlockColor(Player player, Material material) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (!isBrush(item)) return;
        
        // Get the color from the palette for this block
        String color = plugin.getPaletteManager().getBlockColor(material);
        
        // Update brush color
        setBrushColor(player, color);
        
        // Play color change sound
        plugin.getSoundManager().playBrushColorChange(player);
    }
}

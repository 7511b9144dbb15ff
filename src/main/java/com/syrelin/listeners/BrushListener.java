/*
 * Lets players paint blocks with a brush item, and shows glowing previews of what a click would
 * change. Move events are throttled per player, ray-trace the block being looked at, and spawn
 * block or item display entities over the blocks a click would affect. Interact events map the
 * click to a mode or to a command list, then paint blocks, record undo state, wear down the item
 * and emit particles. Selections and curve points from earlier clicks live in UUID-keyed maps;
 * both the preview and the next painting click use them, and quitting removes them. Nexo and
 * PlaceholderAPI are used only when those plugins are loaded.
 */
package com.syrelin.listeners;

import com.syrelin.SyreLin;
import com.syrelin.models.BlockState;
import com.syrelin.models.Brush;
import com.syrelin.models.BrushMode;
import com.syrelin.models.BrushSelection;
import com.syrelin.models.Pattern;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class BrushListener implements Listener {
    private final SyreLin plugin;
    /**
     * Pending two-point shape per player: the first clicked block and the mode. It is set by the
     * first click, then removed after a painting second click or on quit.
     */
    private final Map<UUID, BrushSelection> selections;
    /**
     * Display entities spawned for a player's current preview. showPreview replaces the whole list
     * and clearPreviews removes the entities from the world.
     */
    private final Map<UUID, List<Display>> previews;
    /**
     * Block location used for the last preview, so onPlayerMove can skip rebuilding while the aim
     * stays on the same block.
     */
    private final Map<UUID, Location> lastPreviewLocations;
    /**
     * Block count of the latest preview, read by getPreviewCount. It is stored even when the glow
     * display is turned off for the player.
     */
    private final Map<UUID, Integer> currentPreviewCounts;
    private final Set<UUID> commandCooldown;
    private final Set<UUID> selectionCooldown;
    /**
     * Clicked CURVE points in order: start, then control. A third click paints using its own block
     * as the end, then the list is removed.
     */
    private final Map<UUID, List<Block>> curvePoints;
    /**
     * Time in milliseconds of the last move event that passed the throttle.
     */
    private final Map<UUID, Long> lastPreviewUpdate;
    /**
     * Name of the brush in the player's most recent interact event, served by getLastBrushHeld.
     */
    private final Map<UUID, String> lastBrushHeld;
    /**
     * 50 ms equals one server tick at the standard 20 ticks per second, so previews rebuild at
     * most once per tick.
     */
    private static final long PREVIEW_UPDATE_COOLDOWN = 50; 
    private final boolean nexoEnabled;
    private final boolean placeholderAPIEnabled;

    public BrushListener(SyreLin plugin) {
        this.plugin = plugin;
        this.selections = new HashMap<>();
        this.previews = new HashMap<>();
        this.lastPreviewLocations = new HashMap<>();
        this.currentPreviewCounts = new HashMap<>();
        this.commandCooldown = new HashSet<>();
        this.selectionCooldown = new HashSet<>();
        this.curvePoints = new HashMap<>();
        this.lastPreviewUpdate = new HashMap<>();
        this.lastBrushHeld = new HashMap<>();
        // Presence is checked once here and kept in final fields, so a plugin loaded after this
        // listener is built is not seen.
        this.nexoEnabled = plugin.getServer().getPluginManager().getPlugin("Nexo") != null;
        this.placeholderAPIEnabled = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    public int getPreviewCount(Player player) {
        // Falls back to 0 because clearPreviews and quit remove the entry.
        return currentPreviewCounts.getOrDefault(player.getUniqueId(), 0);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Throttle preview updates per player
        if (lastPreviewUpdate.containsKey(playerId)) {
            long lastUpdate = lastPreviewUpdate.get(playerId);
            // The window counts from the last move that passed. Moves at 0, 30 and 55 ms: the
            // first passes, the second returns, and the third passes because 55 - 0 ≥ 50.
            if (currentTime - lastUpdate < PREVIEW_UPDATE_COOLDOWN) {
                return;
            }
        }

        // Stored before the brush check, so moves without a brush also open a new throttle window.
        lastPreviewUpdate.put(playerId, currentTime);

        ItemStack item = player.getInventory().getItemInMainHand();
        // Putting the brush away resets a pattern glow colour to white and removes any preview
        // still showing.
        if (!plugin.getBrushManager().isBrush(item)) {
            if (plugin.getPatternManager().hasPatternColor(player)) {
                plugin.getBrushManager().setBrushColor(player, "#FFFFFF");
            }
            clearPreviews(player);
            lastPreviewLocations.remove(playerId);
            return;
        }

        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        // A brush without glow returns here without clearing, so previews already spawned stay
        // until another path clears them.
        if (brush == null || !brush.isGlow()) {
            return;
        }

        // Ray trace from the eyes up to 32 blocks, ignoring fluids and passable blocks such as
        // grass, so the hit is the solid block under the crosshair.
        RayTraceResult rayTrace = player.getWorld().rayTraceBlocks(
            player.getEyeLocation(),
            player.getEyeLocation().getDirection(),
            32.0,
            FluidCollisionMode.NEVER,
            true
        );

        if (rayTrace == null || rayTrace.getHitBlock() == null) {
            clearPreviews(player);
            lastPreviewLocations.remove(player.getUniqueId());
            return;
        }

        Block targetBlock = rayTrace.getHitBlock();
        BlockFace face = rayTrace.getHitBlockFace();

        // Disallowed faces or target blocks clear the preview, so no outline is shown where a
        // click would be rejected.
        if (!brush.canPlaceOnSide(face) || !plugin.getBrushManager().canPlaceOn(player, brush, targetBlock)) {
            clearPreviews(player);
            lastPreviewLocations.remove(player.getUniqueId());
            return;
        }

        Location targetLoc = targetBlock.getLocation();
        Location lastLoc = lastPreviewLocations.get(player.getUniqueId());
        
        // The hit block's location has integer coordinates, so this only matches while the aim
        // stays on the same block; looking elsewhere on that block skips the rebuild.
        if (lastLoc != null && lastLoc.equals(targetLoc)) {
            return;
        }
        
        lastPreviewLocations.put(player.getUniqueId(), targetLoc);

        BrushSelection selection = selections.get(player.getUniqueId());
        List<Block> curvePointsList = curvePoints.get(player.getUniqueId());
        
        Set<Block> previewBlocks = new HashSet<>();

        // Single mode ticks on each new target block; other modes play a sound only while a
        // selection or curve is in progress.
        if (brush.getCurrentMode().equals("SINGLE")) {
            plugin.getSoundManager().playBrushSinglePreview(player);
        } else if (selection != null || (curvePointsList != null && !curvePointsList.isEmpty())) {
            plugin.getSoundManager().playBrushPreview(player);
        }

        // Curve points take priority over a two-point selection. With one point stored the preview
        // is a line to the aim; with two it is the curve from start, bent by control, ending at
        // the aim.
        if (curvePointsList != null && !curvePointsList.isEmpty()) {
            previewBlocks.addAll(curvePointsList);
            
            if (curvePointsList.size() == 1) {
                Block lastPoint = curvePointsList.get(0);
                previewBlocks.addAll(generateLine(lastPoint, targetBlock, player));
            }
            
            if (curvePointsList.size() == 2) {
                Block start = curvePointsList.get(0);
                Block control = curvePointsList.get(1);
                previewBlocks.addAll(generateCurve(start, control, targetBlock, player));
            }
        } else if (selection == null) {
            if (brush.getCurrentMode().equals("SINGLE")) {
                int size = brush.getBrushSize();
                if (size > 1) {
                    // Stamps a sphere around the target. Size 5 gives radius 2 and 33 blocks
                    // within distance 2 (1 + 6 + 12 + 8 + 6). Size 4 gives radius 1 and 7 blocks.
                    // Size 2 gives radius 0, so only the target.
                    int radius = (size - 1) / 2;
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dy = -radius; dy <= radius; dy++) {
                            for (int dz = -radius; dz <= radius; dz++) {
                                if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                                    previewBlocks.add(targetBlock.getRelative(dx, dy, dz));
                                }
                            }
                        }
                    }
                } else {
                    previewBlocks.add(targetBlock);
                }
            } else {
                // Before a first point exists, non-single modes preview just the aimed block,
                // which is where the first point would go.
                previewBlocks.add(targetBlock);
            }
        } else {
            // LINE goes through generateLine, so brush size thickens it; the other modes get boxes
            // or ellipsoids from getBlocksForMode.
            if (selection.getMode() == BrushMode.LINE) {
                previewBlocks = generateLine(selection.getFirstBlock(), targetBlock, player);
            } else {
                previewBlocks = getBlocksForMode(selection.getFirstBlock(), targetBlock, selection.getMode());
            }
            
            // Filtered with the same canPlaceOn check the painting click uses; canBuild is only
            // checked when painting.
            previewBlocks = previewBlocks.stream()
                    .filter(b -> plugin.getBrushManager().canPlaceOn(player, brush, b))
                    .collect(Collectors.toSet());
        }

        showPreview(player, previewBlocks);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        clearPreviews(player);
        selections.remove(player.getUniqueId());
        lastPreviewLocations.remove(player.getUniqueId());
        commandCooldown.remove(player.getUniqueId());
        selectionCooldown.remove(player.getUniqueId());
        currentPreviewCounts.remove(player.getUniqueId());
        curvePoints.remove(player.getUniqueId());
        lastPreviewUpdate.remove(player.getUniqueId());
        lastBrushHeld.remove(player.getUniqueId());
    }
    
    /**
     * Traces again from the player's current view. The block argument does not enter the trace, so
     * the face belongs to whatever block is under the crosshair now; null when nothing is hit.
     */
    private BlockFace getClickedFace(Player player, Block block) {
        RayTraceResult rayTrace = player.getWorld().rayTraceBlocks(
            player.getEyeLocation(),
            player.getEyeLocation().getDirection(),
            32.0,
            FluidCollisionMode.NEVER,
            true
        );
        
        return rayTrace != null ? rayTrace.getHitBlockFace() : null;
    }
    
    private boolean isNexoItem(ItemStack item) {
        // Nexo items are recognised by a material name starting with "NEXO_", and only while Nexo
        // is loaded.
        if (!nexoEnabled || item == null) return false;
        return item.getType().name().startsWith("NEXO_");
    }
    
    // Nexo is accessed via reflection so it stays an optional dependency
    private int getNexoDurability(ItemStack item) {
        // Returns -1 for non-Nexo items, an unknown Nexo id or any reflection failure; callers
        // treat every value ≤ 0 alike.
        if (!isNexoItem(item)) return -1;
        
        try {
            // Resolves the stack's Nexo id, then the item definition for that id; the durability
            // read is the definition's value.
            Class<?> nexoItemsClass = Class.forName("com.nexomc.nexo.api.NexoItems");
            Object instance = nexoItemsClass.getField("INSTANCE").get(null);
            String itemId = (String) nexoItemsClass.getMethod("idFromItem", ItemStack.class).invoke(instance, item);
            Object nexoItem = nexoItemsClass.getMethod("itemFromId", String.class).invoke(instance, itemId);
            
            if (nexoItem == null) return -1;
            return (Integer) nexoItem.getClass().getMethod("getDurability").invoke(nexoItem);
        } catch (Exception e) {
            plugin.logDebug("Error getting Nexo item durability: " + e.getMessage());
            return -1;
        }
    }
    
    /**
     * Nexo durability counts down from the remaining amount; vanilla durability counts damage up
     * toward the material maximum. Vanilla example: max 250, damage 240, use 2 per block. Five
     * blocks give 240 + 10 = 250 ≤ 250 and pass; six give 252 and fail.
     */
    private boolean hasEnoughDurability(ItemStack item, Brush brush, int blockCount) {
        if (item == null || brush == null) return false;
        
        if (isNexoItem(item)) {
            int currentDurability = getNexoDurability(item);
            // A Nexo durability of zero, or one that cannot be read (-1), empties the held stack
            // during this check.
            if (currentDurability <= 0) {
                item.setAmount(0);
                return false;
            }
            // Cost is use per block times block count. Example: use 3, 12 blocks, so 36 needed
            // from the remaining Nexo durability.
            int requiredDurability = brush.getDurabilityUse() * blockCount;
            return currentDurability >= requiredDurability;
        }
        
        // Materials without a maximum durability, such as blocks, pass every check.
        if (item.getType().getMaxDurability() == 0) return true;
        
        return (item.getDurability() + (brush.getDurabilityUse() * blockCount)) <= item.getType().getMaxDurability();
    }
    
    /**
     * Applies wear after painting. Nexo items get a fresh build whose meta holds the new value
     * under this plugin's "nexo_durability" key, and that meta is copied onto the held stack.
     * Vanilla items add damage directly. Both paths warn when wear is high and empty the stack
     * when it breaks.
     */
    private void reduceDurability(Player player, ItemStack item, int amount) {
        if (item == null) return;
        
        if (isNexoItem(item)) {
            try {
                Class<?> nexoItemsClass = Class.forName("com.nexomc.nexo.api.NexoItems");
                Object instance = nexoItemsClass.getField("INSTANCE").get(null);
                
                String itemId = (String) nexoItemsClass.getMethod("idFromItem", ItemStack.class).invoke(instance, item);
                Object nexoItem = nexoItemsClass.getMethod("itemFromId", String.class).invoke(instance, itemId);
                
                if (nexoItem != null) {
                    int currentDurability = (Integer) nexoItem.getClass().getMethod("getDurability").invoke(nexoItem);
                    // Clamped at 0 so the break check below sees exactly zero, never a negative
                    // remainder.
                    int newDurability = Math.max(0, currentDurability - amount);
                    
                    Object updatedItem = nexoItemsClass.getMethod("itemFromId", String.class).invoke(instance, itemId);
                    if (updatedItem != null) {
                        ItemStack newItem = (ItemStack) updatedItem.getClass().getMethod("build").invoke(updatedItem);
                        ItemMeta meta = newItem.getItemMeta();
                        if (meta != null) {
                            meta.getPersistentDataContainer().set(
                                new NamespacedKey(plugin, "nexo_durability"),
                                PersistentDataType.INTEGER,
                                newDurability
                            );
                            newItem.setItemMeta(meta);
                        }
                        
                        item.setItemMeta(newItem.getItemMeta());
                        
                        // Warns when what is left is at most 20% of the value before this use.
                        // Example: 100 before and 85 used leaves 15 ≤ 20, so a warning.
                        if (newDurability > 0 && newDurability <= currentDurability * 0.2) {
                            if (player != null) {
                                player.sendMessage(plugin.getLanguageManager().getMessage("item_low_durability"));
                                plugin.getSoundManager().playBrushLowDurability(player);
                            }
                        }
                        
                        if (newDurability <= 0) {
                            if (player != null) {
                                player.sendMessage(plugin.getLanguageManager().getMessage("item_break"));
                                plugin.getSoundManager().playBrushBreak(player);
                            }
                            item.setAmount(0);
                        }
                    }
                }
            } catch (Exception e) {
                plugin.logDebug("Error reducing Nexo item durability: " + e.getMessage());
            }
            return;
        }
        
        if (item.getType().getMaxDurability() > 0) {
            short newDurability = (short) (item.getDurability() + amount);
            short maxDurability = item.getType().getMaxDurability();
            
            // Vanilla warning band is 80% of max up to just below max. Example: max 250, damage
            // 190 + 10 = 200 ≥ 200 warns; reaching 250 breaks instead.
            if (newDurability < maxDurability && newDurability >= maxDurability * 0.8) {
                if (player != null) {
                    player.sendMessage(plugin.getLanguageManager().getMessage("item_low_durability"));
                    plugin.getSoundManager().playBrushLowDurability(player);
                }
            }
            
            if (newDurability >= maxDurability) {
                if (player != null) {
                    player.sendMessage(plugin.getLanguageManager().getMessage("item_break"));
                    plugin.getSoundManager().playBrushBreak(player);
                }
                item.setAmount(0);
            } else {
                item.setDurability(newDurability);
            }
        }
    }
    
    // Returns the first online player holding a brush; the block itself is only null-checked
    private Player getPlayerHoldingBrush(Block block) {
        if (block == null) return null;
        
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            ItemStack item = player.getInventory().getItemInMainHand();
            if (plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                if (brush != null) {
                    return player;
                }
            }
        }
        return null;
    }
    
    private void showPreview(Player player, Set<Block> blocks) {
        // Old displays are removed first, so each player has at most one preview set in the world.
        clearPreviews(player);
        
        // Count is recorded before the glow setting is checked, so getPreviewCount still works
        // when glow displays are off.
        currentPreviewCounts.put(player.getUniqueId(), blocks.size());
        
        if (!plugin.getSettingsManager().isGlowEnabled(player)) return;
        
        List<Display> displays = new ArrayList<>();
        Material selectedBlock = plugin.getBrushManager().getSelectedBlock(player);
        Pattern pattern = plugin.getPatternManager().getPlayerPattern(player);
        
        float glowSize = plugin.getSettingsManager().getGlowSize();
        String displayType = plugin.getSettingsManager().getDisplayType();
        String blockDataMode = plugin.getSettingsManager().getGlowBlockData();
        double shiftX = plugin.getSettingsManager().getDisplayShiftX();
        double shiftY = plugin.getSettingsManager().getDisplayShiftY();
        double shiftZ = plugin.getSettingsManager().getDisplayShiftZ();
        
        ItemStack item = player.getInventory().getItemInMainHand();
        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        // Durability is tested against the whole preview size, so every display turns red when the
        // full shape could not be afforded.
        boolean hasEnoughDurability = hasEnoughDurability(item, brush, blocks.size());
        
        String glowColor;
        // Colour comes from the brush's per-player colour when brush colours are enabled,
        // otherwise from the configured default.
        if (plugin.getSettingsManager().isUseBrushColors() && brush != null) {
            glowColor = brush.getBrushColor(player.getUniqueId());
        } else {
            glowColor = plugin.getSettingsManager().getDefaultGlowColor();
        }
        
        Color color;
        try {
            // Color.decode reads hex strings such as "#FFAA00"; a value it cannot parse falls back
            // to the configured default colour.
            color = Color.decode(glowColor);
        } catch (NumberFormatException e) {
            color = Color.decode(plugin.getSettingsManager().getDefaultGlowColor());
        }
        
        for (Block block : blocks) {
            // A block's location is its minimum corner; the configured shift moves each display
            // from that corner.
            Location displayLoc = block.getLocation().clone().add(shiftX, shiftY, shiftZ);
            Display display;
            
            if (displayType.equals("ITEM")) {
                ItemDisplay itemDisplay = (ItemDisplay) block.getWorld().spawnEntity(displayLoc, EntityType.ITEM_DISPLAY);
                // Material priority: the pattern's next material, then the selected block, then
                // the block's current type when nothing is selected.
                Material displayMaterial = selectedBlock;
                
                if (pattern != null) {
                    displayMaterial = pattern.getNextMaterial(block, player.getFacing());
                } else if (selectedBlock == null && brush != null) {
                    displayMaterial = block.getType();
                }
                
                // displayMaterial is null only with no pattern, no selected block and no brush.
                if (displayMaterial == null) continue;
                
                ItemStack displayItem = new ItemStack(displayMaterial);
                itemDisplay.setItemStack(displayItem);
                display = itemDisplay;
            } else {
                BlockDisplay blockDisplay = (BlockDisplay) block.getWorld().spawnEntity(displayLoc, EntityType.BLOCK_DISPLAY);
                // "CMD" shows one configured material on every block, whatever is selected;
                // Material.valueOf needs the exact enum constant name.
                if (blockDataMode.equals("CMD")) {
                    Material customMaterial = Material.valueOf(plugin.getSettingsManager().getGlowCustomMaterial());
                    blockDisplay.setBlock(customMaterial.createBlockData());
                } else {
                    Material displayMaterial = selectedBlock;
                    
                    if (pattern != null) {
                        displayMaterial = pattern.getNextMaterial(block, player.getFacing());
                    } else if (selectedBlock == null && brush != null) {
                        displayMaterial = block.getType();
                    }
                    
                    if (displayMaterial == null) continue;
                    
                    blockDisplay.setBlock(displayMaterial.createBlockData());
                }
                display = blockDisplay;
            }
            
            // Full block and sky light (15, 15) keeps previews visible in darkness.
            display.setBrightness(new Display.Brightness(15, 15));
            display.setGlowing(true);
            display.setViewRange(32.0f);
            
            // Red glow signals that the brush lacks durability for this placement
            if (hasEnoughDurability) {
                display.setGlowColorOverride(org.bukkit.Color.fromRGB(color.getRed(), color.getGreen(), color.getBlue()));
            } else {
                display.setGlowColorOverride(org.bukkit.Color.RED);
            }
            
            // Identity translation and rotations with uniform scale glowSize, so only the
            // display's size changes.
            Transformation transformation = new Transformation(
                    new Vector3f(0, 0, 0),
                    new AxisAngle4f(0, 0, 0, 0),
                    new Vector3f(glowSize, glowSize, glowSize),
                    new AxisAngle4f(0, 0, 0, 0)
            );
            display.setTransformation(transformation);
            
            displays.add(display);
        }
        
        // Stored so the next showPreview, clearPreviews or quit can remove these entities.
        previews.put(player.getUniqueId(), displays);
    }
    
    private void clearPreviews(Player player) {
        // Removing the entry and the count together keeps getPreviewCount at 0 after a clear.
        List<Display> displays = previews.remove(player.getUniqueId());
        if (displays != null) {
            displays.forEach(Entity::remove);
        }
        currentPreviewCounts.remove(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        // Records the brush name before the event is handled further, so even clicks that lead to
        // no action update getLastBrushHeld.
        if (plugin.getBrushManager().isBrush(item)) {
            Brush brush = plugin.getBrushManager().getBrushFromItem(item);
            if (brush != null) {
                lastBrushHeld.put(player.getUniqueId(), brush.getName());
            }
        }
        
        if (!plugin.getBrushManager().isBrush(item)) return;

        // Every brush click is cancelled, including those with no configured action, so vanilla
        // use never happens.
        event.setCancelled(true);
        
        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        if (brush == null) return;
        
        String actionKey;
        // Sneaking selects the "shift_" variant of each key, giving four configurable click
        // actions.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            actionKey = player.isSneaking() ? "shift_left_click" : "left_click";
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            actionKey = player.isSneaking() ? "shift_right_click" : "right_click";
        } else {
            return;
        }
        
        plugin.logDebug("Action key determined: " + actionKey);
        
        // Action values are BrushMode names or "CONSOLE"; a click with no entry does nothing
        // further.
        String brushAction = brush.getClickActions().get(actionKey);
        if (brushAction == null) {
            plugin.logDebug("No brush action found for key: " + actionKey);
            return;
        }

        // CONSOLE is not a mode: the click runs the brush's commands instead of painting.
        if (brushAction.equals("CONSOLE")) {
            brush.getCommands().forEach(command -> processCommand(player, command));
            return;
        }
        
        // Modes only act on block clicks; air clicks stop here after cancelling.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            plugin.logDebug("Processing brush action: " + brushAction + " for action key: " + actionKey);
            
            Block targetBlock = event.getClickedBlock();
            // Falls back to a 32-block ray trace when the event has no clicked block or gives air.
            if (targetBlock == null || targetBlock.getType() == Material.AIR) {
                RayTraceResult rayTrace = player.rayTraceBlocks(32.0);
                if (rayTrace != null && rayTrace.getHitBlock() != null) {
                    targetBlock = rayTrace.getHitBlock();
                }
            }
            
            if (targetBlock != null && !plugin.getBrushManager().canPlaceOn(player, brush, targetBlock)) {
                plugin.getSoundManager().playBrushError(player);
                player.sendMessage(plugin.getLanguageManager().getMessage("cannot_place_on"));
                return;
            }
            
            BrushMode mode;
            try {
                // Upper-casing makes the configured mode name case-insensitive; unknown names are
                // logged and ignored.
                mode = BrushMode.valueOf(brushAction.toUpperCase());
            } catch (IllegalArgumentException e) {
                plugin.logDebug("Invalid brush mode: " + brushAction);
                return;
            }
            
            Material selectedMaterial = plugin.getBrushManager().getSelectedBlock(player);
            handleBrushAction(player, targetBlock, selectedMaterial, brush, item, mode);
        }
    }
    
    /**
     * Expects "#RRGGBB". Example: "#FF8800" gives r = 255, g = 136, b = 0 from the hex pairs after
     * the '#'.
     */
    private void spawnParticles(Player player, Set<Block> blocks, Brush brush) {
        if (!brush.hasParticleColor(player.getUniqueId())) return;
        
        String hexColor = brush.getParticleColor(player.getUniqueId());
        int r = Integer.parseInt(hexColor.substring(1, 3), 16);
        int g = Integer.parseInt(hexColor.substring(3, 5), 16);
        int b = Integer.parseInt(hexColor.substring(5, 7), 16);
        
        Particle.DustOptions dustOptions = new Particle.DustOptions(
            org.bukkit.Color.fromRGB(r, g, b),
            1.0f
        );
        
        for (Block block : blocks) {
            Location blockCenter = block.getLocation().add(0.5, 0.5, 0.5);
            // The face comes from the player's current view, so every block in the set uses the
            // same offset direction; UP is used when nothing is hit.
            BlockFace face = getClickedFace(player, block);
            
            if (face == null) {
                face = BlockFace.UP;
            }
            
            Location particleLoc = blockCenter.clone();
            // Particles sit outside the face. Example: distance 0.6 on UP puts them at centre y +
            // 0.6, just above the top surface.
            double particleDistance = plugin.getSettingsManager().getParticleDistance();
            
            switch (face) {
                case UP -> particleLoc.add(0, particleDistance, 0);
                case DOWN -> particleLoc.add(0, -particleDistance, 0);
                case NORTH -> particleLoc.add(0, 0, -particleDistance);
                case SOUTH -> particleLoc.add(0, 0, particleDistance);
                case EAST -> particleLoc.add(particleDistance, 0, 0);
                case WEST -> particleLoc.add(-particleDistance, 0, 0);
            }
            
            // Five dust particles per block, scattered 0.1 on each axis.
            block.getWorld().spawnParticle(
                Particle.DUST,
                particleLoc,
                5,
                0.1, 0.1, 0.1,
                dustOptions
            );
        }
    }

    /**
     * Checks run in order: NONE, COPY, NEXT, then material and clicked face, then SINGLE, CURVE,
     * and the two-point modes. COPY and NEXT therefore need neither a selected material nor an
     * allowed face.
     */
    private void handleBrushAction(Player player, Block targetBlock, Material material, Brush brush, ItemStack item, BrushMode mode) {
        if (player == null || brush == null) {
            plugin.logDebug("Player or brush is null in handleBrushAction");
            return;
        }

        if (mode == BrushMode.NONE) {
            plugin.logDebug("Brush mode is NONE, no action will be taken");
            return;
        }

        UUID playerId = player.getUniqueId();
        Pattern pattern = plugin.getPatternManager().getPlayerPattern(player);

        // COPY takes the clicked block's material when it is one of the brush's available blocks
        // and the permission is missing, "all", or held. It also clears the player's pattern.
        if (mode == BrushMode.COPY) {
            if (targetBlock != null) {
                Material clickedMaterial = targetBlock.getType();
                for (Map.Entry<String, Material> entry : brush.getAvailableBlocks().entrySet()) {
                    if (entry.getValue() == clickedMaterial) {
                        String permission = brush.getAvailableBlocksPermissions().get(entry.getKey());
                        if (permission == null || permission.equals("all") || player.hasPermission(permission)) {
                            plugin.getBrushManager().setSelectedBlock(player, clickedMaterial);
                            plugin.getPatternManager().clearPlayerPattern(player);
                            player.sendMessage(plugin.getLanguageManager().getMessage("brush_set_block", "material", clickedMaterial.name()));
                            plugin.getSoundManager().playBrushSelect(player);
                            return;
                        }
                    }
                }
                // Reached when the material is not offered by the brush or every matching entry
                // needs a permission the player lacks.
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_no_permission_block"));
                plugin.getSoundManager().playBrushError(player);
            }
            return;
        }

        // NEXT delegates to the brush's current mode
        if (mode == BrushMode.NEXT) {
            String currentMode = brush.getCurrentMode();
            try {
                // Runs again with the brush's stored current mode, so NEXT clicks act like
                // whatever mode the brush is set to.
                BrushMode currentBrushMode = BrushMode.valueOf(currentMode);
                handleBrushAction(player, targetBlock, material, brush, item, currentBrushMode);
            } catch (IllegalArgumentException e) {
                plugin.logDebug("Invalid current mode: " + currentMode);
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_mode"));
                plugin.getSoundManager().playBrushError(player);
            }
            return;
        }

        // A pattern lets painting go ahead without a selected material, because it supplies a
        // material for each block.
        if (material == null && pattern == null) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_select_block"));
            plugin.getSoundManager().playBrushError(player);
            return;
        }

        plugin.logDebug("Handling brush action for mode: " + mode);

        BlockFace clickedFace = getClickedFace(player, targetBlock);
        // The clicked face must be allowed for this brush, the same rule the preview uses.
        if (clickedFace == null || !brush.canPlaceOnSide(clickedFace)) {
            plugin.getSoundManager().playBrushError(player);
            player.sendMessage(plugin.getLanguageManager().getMessage("cannot_place_on_side"));
            return;
        }

        if (mode == BrushMode.SINGLE) {
            if (targetBlock != null && plugin.getBrushManager().canBuild(player, targetBlock)) {
                int size = brush.getBrushSize();
                // Same sphere as the preview. Example: size 3 gives radius 1 and up to 7 blocks,
                // each also filtered by canBuild and canPlaceOn.
                int radius = (size - 1) / 2;
                
                Set<Block> blocks = new HashSet<>();
                if (size > 1) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dy = -radius; dy <= radius; dy++) {
                            for (int dz = -radius; dz <= radius; dz++) {
                                if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                                    Block relativeBlock = targetBlock.getRelative(dx, dy, dz);
                                    if (plugin.getBrushManager().canBuild(player, relativeBlock) && 
                                        plugin.getBrushManager().canPlaceOn(player, brush, relativeBlock)) {
                                        blocks.add(relativeBlock);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    blocks.add(targetBlock);
                }
                
                // Checked before any block changes, so a failed check leaves the world, the undo
                // stack and the item untouched.
                if (!hasEnoughDurability(item, brush, blocks.size())) {
                    plugin.getSoundManager().playBrushError(player);
                    player.sendMessage(plugin.getLanguageManager().getMessage("insufficient_durability"));
                    return;
                }
                
                Map<Block, BlockState> changes = new HashMap<>();
                for (Block block : blocks) {
                    Material blockMaterial = material;
                    if (pattern != null) {
                        blockMaterial = pattern.getNextMaterial(block, player.getFacing());
                    }
                    // Each block's state is captured before it changes so undo can restore it;
                    // setType with false skips physics updates.
                    changes.put(block, new BlockState(block));
                    block.setType(blockMaterial, false);
                }
                
                if (!changes.isEmpty()) {
                    plugin.getUndoManager().addUndo(player, changes);
                    if (brush.getDurabilityUse() > 0) {
                        // Wear equals use per block times blocks actually changed. Example: use 2
                        // on 33 blocks costs 66.
                        reduceDurability(player, item, brush.getDurabilityUse() * changes.size());
                    }
                    plugin.getSoundManager().playBrushUse(player);
                    
                    spawnParticles(player, changes.keySet(), brush);
                }
            }
            return;
        }

        // Curve mode collects a start and a control point, the third click paints
        if (mode == BrushMode.CURVE) {
            List<Block> points = curvePoints.computeIfAbsent(playerId, k -> new ArrayList<>());
            
            // The first two clicks only store points. On insufficient durability the points stay,
            // so the player can retry the third click.
            if (points.size() < 2) {
                points.add(targetBlock);
                plugin.getSoundManager().playBrushCurvePoint(player);
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_curve_point", "point", String.valueOf(points.size())));
                return;
            } else {
                Set<Block> curveBlocks = generateCurve(points.get(0), points.get(1), targetBlock, player);
                // canPlaceOn filters the shape before the durability check; canBuild is checked
                // per block while painting, so wear only counts built blocks.
                curveBlocks = curveBlocks.stream()
                        .filter(b -> plugin.getBrushManager().canPlaceOn(player, brush, b))
                        .collect(Collectors.toSet());
                
                if (!hasEnoughDurability(item, brush, curveBlocks.size())) {
                    plugin.getSoundManager().playBrushError(player);
                    player.sendMessage(plugin.getLanguageManager().getMessage("insufficient_durability"));
                    return;
                }
                
                Map<Block, BlockState> changes = new HashMap<>();
                for (Block block : curveBlocks) {
                    if (plugin.getBrushManager().canBuild(player, block)) {
                        Material blockMaterial = material;
                        if (pattern != null) {
                            blockMaterial = pattern.getNextMaterial(block, player.getFacing());
                        }
                        changes.put(block, new BlockState(block));
                        block.setType(blockMaterial, false);
                    }
                }
                
                if (!changes.isEmpty()) {
                    plugin.getUndoManager().addUndo(player, changes);
                    if (brush.getDurabilityUse() > 0) {
                        reduceDurability(player, item, brush.getDurabilityUse() * changes.size());
                    }
                    plugin.getSoundManager().playBrushUse(player);
                    
                    spawnParticles(player, changes.keySet(), brush);
                } else {
                    plugin.getSoundManager().playBrushError(player);
                }
                
                // Points and preview are reset after a painting attempt, even if no block could be
                // changed.
                curvePoints.remove(playerId);
                clearPreviews(player);
            }
            return;
        }

        // Two-point modes: first click stores the selection, second click paints
        BrushSelection currentSelection = selections.get(playerId);
        // A second click only completes a selection made with the same mode; a click with another
        // two-point mode starts a new first point instead.
        if (currentSelection != null && currentSelection.getMode() == mode) {
            plugin.logDebug("Processing second point of selection");
            Block firstBlock = currentSelection.getFirstBlock();
            plugin.logDebug("Using first block at: " + firstBlock.getX() + "," + firstBlock.getY() + "," + firstBlock.getZ());
            
            Set<Block> blocks;
            if (mode == BrushMode.LINE) {
                blocks = generateLine(firstBlock, targetBlock, player);
            } else {
                blocks = getBlocksForMode(firstBlock, targetBlock, mode);
            }
            
            blocks = blocks.stream()
                    .filter(b -> plugin.getBrushManager().canPlaceOn(player, brush, b))
                    .collect(Collectors.toSet());
            
            // On insufficient durability the selection stays, so the second click can be retried.
            if (!hasEnoughDurability(item, brush, blocks.size())) {
                plugin.getSoundManager().playBrushError(player);
                player.sendMessage(plugin.getLanguageManager().getMessage("insufficient_durability"));
                return;
            }
            
            Map<Block, BlockState> changes = new HashMap<>();
            for (Block block : blocks) {
                if (plugin.getBrushManager().canBuild(player, block)) {
                    Material blockMaterial = material;
                    if (pattern != null) {
                        blockMaterial = pattern.getNextMaterial(block, player.getFacing());
                    }
                    changes.put(block, new BlockState(block));
                    block.setType(blockMaterial, false);
                }
            }
            
            if (!changes.isEmpty()) {
                plugin.getUndoManager().addUndo(player, changes);
                if (brush.getDurabilityUse() > 0) {
                    reduceDurability(player, item, brush.getDurabilityUse() * changes.size());
                }
                plugin.getSoundManager().playBrushUse(player);
                
                spawnParticles(player, changes.keySet(), brush);
            } else {
                plugin.getSoundManager().playBrushError(player);
            }
            
            selections.remove(playerId);
            clearPreviews(player);
            plugin.getSoundManager().playBrushSelectionComplete(player);
            
            // After painting, the aimed block is previewed again as the likely next first point.
            if (plugin.getBrushManager().canPlaceOn(player, brush, targetBlock)) {
                showPreview(player, Collections.singleton(targetBlock));
            }
        } else {
            plugin.logDebug("Setting first point of selection at: " + targetBlock.getX() + "," + targetBlock.getY() + "," + targetBlock.getZ());
            // Storing a first point replaces any earlier selection for this player.
            selections.put(playerId, new BrushSelection(targetBlock.getLocation().getBlock(), mode));
            showPreview(player, Collections.singleton(targetBlock));
            plugin.getSoundManager().playBrushLinePoint(player);
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_first_point"));
        }
    }

    /**
     * Paints one block with the pattern's material or the given one. Default setType applies
     * physics, and one undo entry is recorded. No durability is charged, and the sound plays only
     * when sounds are enabled.
     */
    private void paintSingleBlock(Player player, Block block, Material material, Brush brush, ItemStack item) {
        Pattern pattern = plugin.getPatternManager().getPlayerPattern(player);
        Material blockMaterial = material;
        if (pattern != null) {
            blockMaterial = pattern.getNextMaterial(block, player.getFacing());
        }
        Map<Block, BlockState> changes = new HashMap<>();
        changes.put(block, new BlockState(block));
        block.setType(blockMaterial);
        plugin.getUndoManager().addUndo(player, changes);
        if (plugin.getSettingsManager().isPlaySounds()) {
            plugin.getSoundManager().playBrushUse(player);
        }
    }

    private Set<Block> getBlocksForMode(Block b1, Block b2, BrushMode mode) {
        Set<Block> blocks = new HashSet<>();
        
        switch (mode) {
            // The default branch covers modes without a case and returns just the first block.
            default -> blocks.add(b1);
            // Line thickness comes from the first online player holding a brush.
            case LINE -> blocks.addAll(generateLine(b1, b2, getPlayerHoldingBrush(b1)));
            case CURVE -> {
                List<Block> points = curvePoints.get(b2.getWorld().getUID());
                if (points != null && points.size() == 3) {
                    Player brushPlayer = getPlayerHoldingBrush(b1);
                    blocks.addAll(generateCurve(points.get(0), points.get(1), points.get(2), brushPlayer));
                }
            }
            // Min and max make the box independent of click order. Example: (0,0,0) and (2,1,3)
            // give 3 × 2 × 4 = 24 blocks.
            case RECTANGULAR, RECTANGULAR_O -> {
                int minX = Math.min(b1.getX(), b2.getX());
                int minY = Math.min(b1.getY(), b2.getY());
                int minZ = Math.min(b1.getZ(), b2.getZ());
                int maxX = Math.max(b1.getX(), b2.getX());
                int maxY = Math.max(b1.getY(), b2.getY());
                int maxZ = Math.max(b1.getZ(), b2.getZ());

                if (mode == BrushMode.RECTANGULAR_O) {
                    // Outline only: keep blocks lying on at least two boundary planes (the edges)
                    for (int x = minX; x <= maxX; x++) {
                        for (int y = minY; y <= maxY; y++) {
                            for (int z = minZ; z <= maxZ; z++) {
                                if (x == minX || x == maxX || y == minY || y == maxY || z == minZ || z == maxZ) {
                                    // In a 3×3×3 box the 8 corners lie on three planes and the 12
                                    // edge middles on two, so 20 blocks are kept. The 6 face
                                    // centres (one plane) and the core (none) are dropped.
                                    int onFaces = 0;
                                    if (x == minX || x == maxX) onFaces++;
                                    if (y == minY || y == maxY) onFaces++;
                                    if (z == minZ || z == maxZ) onFaces++;
                                    if (onFaces >= 2) {
                                        blocks.add(b1.getWorld().getBlockAt(x, y, z));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (int x = minX; x <= maxX; x++) {
                        for (int y = minY; y <= maxY; y++) {
                            for (int z = minZ; z <= maxZ; z++) {
                                blocks.add(b1.getWorld().getBlockAt(x, y, z));
                            }
                        }
                    }
                }
            }
            case ELLIPSE, ELLIPSE_O -> {
                // Centre is the midpoint and each radius is half the span on that axis. Adding 0.5
                // to each divisor lets a flat axis with radius 0 still hold its centre layer.
                // Bounds grow by 1 so edge blocks are tested.
                double centerX = (b1.getX() + b2.getX()) / 2.0;
                double centerY = (b1.getY() + b2.getY()) / 2.0;
                double centerZ = (b1.getZ() + b2.getZ()) / 2.0;
                
                double radiusX = Math.abs(b2.getX() - centerX);
                double radiusY = Math.abs(b2.getY() - centerY);
                double radiusZ = Math.abs(b2.getZ() - centerZ);

                int minX = (int) (centerX - radiusX - 1);
                int maxX = (int) (centerX + radiusX + 1);
                int minY = (int) (centerY - radiusY - 1);
                int maxY = (int) (centerY + radiusY + 1);
                int minZ = (int) (centerZ - radiusZ - 1);
                int maxZ = (int) (centerZ + radiusZ + 1);

                for (int x = minX; x <= maxX; x++) {
                    for (int y = minY; y <= maxY; y++) {
                        for (int z = minZ; z <= maxZ; z++) {
                            double dx = (x - centerX) / (radiusX + 0.5);
                            double dy = (y - centerY) / (radiusY + 0.5);
                            double dz = (z - centerZ) / (radiusZ + 0.5);
                            // Example: (0,0,0) to (4,0,2) gives centre (2,0,1) and divisors 2.5,
                            // 0.5, 1.5. Block (4,0,1) scores 0.64, so it is in the solid; y = ±1
                            // scores at least 4, so the ellipse stays one layer thick.
                            double distanceSquared = dx * dx + dy * dy + dz * dz;

                            // Hollow variant keeps only a thin shell around the surface
                            if (mode == BrushMode.ELLIPSE_O) {
                                // The shell keeps scores from 0.8 to 1.2. In the example above,
                                // (4,0,2) scores 0.64 + 0.44 ≈ 1.08, so it is in the shell but
                                // outside the solid.
                                if (Math.abs(distanceSquared - 1) <= 0.2) {
                                    blocks.add(b1.getWorld().getBlockAt(x, y, z));
                                }
                            } else if (distanceSquared <= 1) {
                                blocks.add(b1.getWorld().getBlockAt(x, y, z));
                            }
                        }
                    }
                }
            }
        }
        
        return blocks;
    }

    private void processCommand(Player player, String command) {
        // Both prefixes are 10 characters long, hence substring(10); commands with neither prefix
        // do nothing.
        if (command.startsWith("[console] ")) {
            String consoleCommand = command.substring(10);
            if (placeholderAPIEnabled) {
                // Placeholders are filled only while PlaceholderAPI is loaded; otherwise the text
                // runs as written.
                consoleCommand = PlaceholderAPI.setPlaceholders(player, consoleCommand);
            }
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), consoleCommand);
        } else if (command.startsWith("[message] ")) {
            String message = command.substring(10);
            if (placeholderAPIEnabled) {
                message = PlaceholderAPI.setPlaceholders(player, message);
            }
            
            // A "<delay=ticks>" tag sends the message later
            if (message.contains("<delay=")) {
                int delayStart = message.indexOf("<delay=");
                int delayEnd = message.indexOf(">", delayStart);
                if (delayEnd != -1) {
                    try {
                        // Placeholders are applied first, so a placeholder may supply the delay.
                        // Example: "Hi<delay=40> there" sends "Hi there" after 40 ticks; +7 skips
                        // "<delay=". A non-numeric delay sends at once with the tag left in.
                        int delay = Integer.parseInt(message.substring(delayStart + 7, delayEnd));
                        String finalMessage = message.substring(0, delayStart) + message.substring(delayEnd + 1);
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> 
                            player.sendMessage(plugin.getLanguageManager().colorize(finalMessage)), delay);
                        return;
                    } catch (NumberFormatException e) {
                    }
                }
            }
            player.sendMessage(plugin.getLanguageManager().colorize(message));
        }
    }

    /**
     * Thickness comes from the player's held brush, stamping a sphere of radius (size - 1) / 2 on
     * every point of the basic line; the Set merges overlapping stamps.
     */
    private Set<Block> generateLine(Block start, Block end, Player player) {
        Set<Block> blocks = new HashSet<>();
        ItemStack item = player.getInventory().getItemInMainHand();
        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        int size = brush != null ? brush.getBrushSize() : 1;
    
        int radius = (size - 1) / 2;
        List<Block> lineBlocks = generateBasicLine(start, end);
    
        for (Block block : lineBlocks) {
            if (size > 1) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dy = -radius; dy <= radius; dy++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                                blocks.add(block.getRelative(dx, dy, dz));
                            }
                        }
                    }
                }
            } else {
                blocks.add(block);
            }
        }
    
        return blocks;
    }
    
    /**
     * Steps along the longest axis and rounds the other two. Example: (0,0,0) to (4,2,0) takes 4
     * steps of y + 0.5, rounding y to 0, 1, 1, 2, 2. The list keeps start-to-end order without
     * repeats.
     */
    private List<Block> generateBasicLine(Block start, Block end) {
        List<Block> blocks = new ArrayList<>();
        
        int dx = end.getX() - start.getX();
        int dy = end.getY() - start.getY();
        int dz = end.getZ() - start.getZ();
        
        int steps = Math.max(Math.max(Math.abs(dx), Math.abs(dy)), Math.abs(dz));
        
        double xinc = dx / (double) steps;
        double yinc = dy / (double) steps;
        double zinc = dz / (double) steps;
        
        double xpos = start.getX();
        double ypos = start.getY();
        double zpos = start.getZ();
        
        for (int i = 0; i <= steps; i++) {
            Block block = start.getWorld().getBlockAt(
                (int) Math.round(xpos),
                (int) Math.round(ypos),
                (int) Math.round(zpos)
            );
            if (!blocks.contains(block)) {
                blocks.add(block);
            }
            xpos += xinc;
            ypos += yinc;
            zpos += zinc;
        }
        
        return blocks;
    }
    
    // Samples a quadratic Bezier curve through the control point
    private Set<Block> generateCurve(Block start, Block control, Block end, Player player) {
        Set<Block> blocks = new HashSet<>();
        ItemStack item = player.getInventory().getItemInMainHand();
        Brush brush = plugin.getBrushManager().getBrushFromItem(item);
        int size = brush != null ? brush.getBrushSize() : 1;
        
        int radius = (size - 1) / 2;
        List<Block> curveBlocks = new ArrayList<>();
        
        // 51 samples with t from 0 to 1 in steps of 0.02, each rounded to a block.
        int steps = 50;
        
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            
            // Quadratic Bezier blend. Example: x values 0 (start), 10 (control), 0 (end) at t =
            // 0.5 give 0.25·0 + 0.5·10 + 0.25·0 = 5, so the curve bends toward the control point
            // without reaching it.
            double xPos = Math.pow(1 - t, 2) * start.getX() +
                          2 * (1 - t) * t * control.getX() +
                          Math.pow(t, 2) * end.getX();
            
            double yPos = Math.pow(1 - t, 2) * start.getY() +
                          2 * (1 - t) * t * control.getY() +
                          Math.pow(t, 2) * end.getY();
            
            double zPos = Math.pow(1 - t, 2) * start.getZ() +
                          2 * (1 - t) * t * control.getZ() +
                          Math.pow(t, 2) * end.getZ();
            
            Block block = start.getWorld().getBlockAt(
                (int) Math.round(xPos),
                (int) Math.round(yPos),
                (int) Math.round(zPos)
            );
            
            if (!curveBlocks.contains(block)) {
                curveBlocks.add(block);
            }
        }
        
        // Like generateLine, each sampled block is thickened into a sphere by brush size.
        for (Block block : curveBlocks) {
            if (size > 1) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dy = -radius; dy <= radius; dy++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                                blocks.add(block.getRelative(dx, dy, dz));
                            }
                        }
                    }
                }
            } else {
                blocks.add(block);
            }
        }
        
        return blocks;
    }

    /**
     * Set only by interact events, so switching to another held item does not change the name
     * returned.
     */
    public String getLastBrushHeld(Player player) {
        // An empty string means no brush has been clicked with since the player joined.
        return lastBrushHeld.getOrDefault(player.getUniqueId(), "");
    }
}

/*
 * Answers the "eb" PlaceholderAPI placeholders for a player's brush state. The values come from
 * the plugin's brush listener, brush manager and settings manager, which are reached through the
 * plugin passed at construction. onPlaceholderRequest tests the identifier against exact names and
 * prefixes in a fixed order and returns from the first branch that matches. These branches cover
 * durability, color breakdowns, brush counts, settings, the held brush, the last brush held, brush
 * ownership in the inventory and per-brush permissions. Identifiers that no branch returns for end
 * at null.
 */
package com.syrelin.placeholders;

import com.syrelin.SyreLin;
import com.syrelin.models.Brush;
import com.syrelin.utils.ColorUtils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * PlaceholderAPI expansion for SyreLin
 */
public class SyreLinPlaceholders extends PlaceholderExpansion {

    /**
     * Gives each request access to the listener, managers and plugin description; assigned once in
     * the constructor.
     */
    private final SyreLin plugin;
    
    public SyreLinPlaceholders(SyreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        // With this identifier, %eb_brush_inv_fine% reaches onPlaceholderRequest as
        // "brush_inv_fine".
        return "eb";
    }

    @Override
    public String getAuthor() {
        // The author is a fixed string and is not read from the plugin description.
        return "SyreLin";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // True keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }
    
    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // Every branch below starts from this player, so a null player returns an empty string
        // right away.
        if (player == null) {
            return "";
        }
        
        // Handle selection placeholder - returns the current preview count
        if (identifier.equals("selection")) {
            return String.valueOf(plugin.getBrushListener().getPreviewCount(player));
        }
        
        // Handle durability placeholder - returns remaining durability of the brush
        if (identifier.equals("durability")) {
            // Durability is read only from the main-hand item.
            ItemStack item = player.getInventory().getItemInMainHand();
            
            if (plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                if (brush != null) {
                    ItemMeta meta = item.getItemMeta();
                    if (meta instanceof Damageable) {
                        int maxDurability = brush.getDurability();
                        int damage = ((Damageable) meta).getDamage();
                        // For a brush with durability 250 whose item has taken 40 damage, this
                        // returns "210".
                        return String.valueOf(maxDurability - damage);
                    }
                }
            }
            // Used when the main-hand item is not a brush, does not resolve to one, or its meta
            // carries no damage.
            return "0";
        }
        
        // Handle durability for specific brush name
        if (identifier.startsWith("durability_")) {
            // Scans every slot returned by getContents and compares names without regard to case;
            // the first match with damageable meta supplies the value.
            String brushName = identifier.substring("durability_".length());
            // Look through player's inventory for the brush
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && plugin.getBrushManager().isBrush(item)) {
                    Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                    if (brush != null && brush.getName().equalsIgnoreCase(brushName)) {
                        ItemMeta meta = item.getItemMeta();
                        if (meta instanceof Damageable) {
                            int maxDurability = brush.getDurability();
                            int damage = ((Damageable) meta).getDamage();
                            return String.valueOf(maxDurability - damage);
                        }
                    }
                }
            }
            // No slot held a matching brush with damageable meta.
            return "0";
        }
        
        // Current brush color of the player
        String currentColor = plugin.getBrushManager().getBrushColor(player);
        
        // For "colors" placeholder, return detailed info about the color in different formats
        if (identifier.startsWith("colors_")) {
            // For example "colors_rgb_g" leaves "rgb_g".
            String colorParam = identifier.substring("colors_".length());
            
            // Handle CYMK format with dedicated subparams
            if (colorParam.startsWith("cymk_")) {
                String component = colorParam.substring("cymk_".length());
                // Components outside c, y, m and k leave this switch, and the identifier goes on
                // to fail every later check.
                switch (component) {
                    case "c":
                        return String.valueOf(ColorUtils.getCyan(currentColor));
                    case "y":
                        return String.valueOf(ColorUtils.getYellow(currentColor));
                    case "m":
                        return String.valueOf(ColorUtils.getMagenta(currentColor));
                    case "k":
                        return String.valueOf(ColorUtils.getKey(currentColor));
                }
            }

            // Handle RGB format with dedicated subparams
            if (colorParam.startsWith("rgb_")) {
                String component = colorParam.substring("rgb_".length());
                switch (component) {
                    case "r":
                        return String.valueOf(ColorUtils.getRed(currentColor));
                    case "g":
                        return String.valueOf(ColorUtils.getGreen(currentColor));
                    case "b":
                        return String.valueOf(ColorUtils.getBlue(currentColor));
                }
            }

            // Handle HSL format with dedicated subparams
            if (colorParam.startsWith("hsl_")) {
                String component = colorParam.substring("hsl_".length());
                switch (component) {
                    case "h":
                        return String.valueOf(ColorUtils.getHueHSL(currentColor));
                    case "s":
                        return String.valueOf(ColorUtils.getSaturationHSL(currentColor));
                    case "l":
                        return String.valueOf(ColorUtils.getLightnessHSL(currentColor));
                }
            }

            // Handle HSV format with dedicated subparams
            if (colorParam.startsWith("hsv_")) {
                String component = colorParam.substring("hsv_".length());
                switch (component) {
                    case "h":
                        return String.valueOf(ColorUtils.getHueHSV(currentColor));
                    case "s":
                        return String.valueOf(ColorUtils.getSaturationHSV(currentColor));
                    case "v":
                        return String.valueOf(ColorUtils.getValueHSV(currentColor));
                }
            }

            // Whole-color format handling
            switch (colorParam) {
                case "text":
                    // Only one leading "#" is removed: "#00AAFF" gives "00AAFF".
                    return currentColor.startsWith("#") ? currentColor.substring(1) : currentColor;
                case "cymk":
                    return ColorUtils.hexToCMYK(currentColor);
                case "rgb":
                    return ColorUtils.hexToRGB(currentColor);
                case "hsl":
                    return ColorUtils.hexToHSL(currentColor);
                case "hsv":
                    return ColorUtils.hexToHSV(currentColor);
            }
        }
        
        // For "color" placeholder, just return the hex color
        if (identifier.equals("color")) {
            // Gives the color exactly as the brush manager stores it, with no change of format.
            return currentColor;
        }
        
        // Get the player's brush count
        if (identifier.equals("brushcount")) {
            return String.valueOf(plugin.getBrushManager().getPlayerBrushCount(player));
        }
        
        // Get the brush count of another online player
        if (identifier.startsWith("brushcount_")) {
            String targetPlayerName = identifier.substring("brushcount_".length());
            // Only online players are found; a null result from Bukkit.getPlayer makes the count
            // "0".
            Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
            if (targetPlayer != null) {
                return String.valueOf(plugin.getBrushManager().getPlayerBrushCount(targetPlayer));
            }
            return "0";
        }
        
        // Get a player setting
        if (identifier.startsWith("setting_")) {
            String settingName = identifier.substring("setting_".length());
            // The setting name is the raw suffix after "setting_", passed on unchanged.
            return plugin.getSettingsManager().getPlayerSetting(player, settingName);
        }
        
        // Check if the player is holding a brush
        if (identifier.equals("handbrush")) {
            ItemStack item = player.getInventory().getItemInMainHand();
            if (plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                // If isBrush accepts the item but no brush is resolved, the result is empty, the
                // same as an empty hand.
                return brush != null ? brush.getName() : "";
            }
            return "";
        }
        
        // Check if the player is holding a specific brush
        if (identifier.startsWith("handbrush_")) {
            String brushName = identifier.substring("handbrush_".length());
            ItemStack item = player.getInventory().getItemInMainHand();
            if (plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                // Compares names ignoring case and answers "yes" or "no"; a hand item that is not
                // a brush is always "no".
                return brush != null && brush.getName().equalsIgnoreCase(brushName) ? "yes" : "no";
            }
            return "no";
        }
        
        // Get the last brush held by player
        if (identifier.equals("last_brush_held")) {
            // Gives whatever the listener has recorded for this player as the last brush held.
            return plugin.getBrushListener().getLastBrushHeld(player);
        }
        
        // Check if player has a specific brush in inventory
        if (identifier.startsWith("brush_inv_")) {
            String brushName = identifier.substring("brush_inv_".length());
            // The suffix must be an exact key in the brush manager's brush map; an unknown key
            // answers "no" without looking at the inventory.
            Brush targetBrush = plugin.getBrushManager().getBrushes().get(brushName);
            
            if (targetBrush == null) {
                return "no";
            }
            
            // Check offhand first
            ItemStack offhand = player.getInventory().getItemInOffHand();
            // The off hand is checked separately because getStorageContents does not include it.
            if (offhand != null && plugin.getBrushManager().isBrush(offhand)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(offhand);
                if (brush != null && brush.getName().equals(brushName)) {
                    return "yes";
                }
            }
            
            // Check main inventory storage
            for (ItemStack item : player.getInventory().getStorageContents()) {
                if (item != null && plugin.getBrushManager().isBrush(item)) {
                    Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                    if (brush != null && brush.getName().equals(brushName)) {
                        return "yes";
                    }
                }
            }
            
            return "no";
        }
        
        // Check if player has permission for a specific brush
        if (identifier.startsWith("brush_perm_")) {
            // The suffix is used as-is, so any text after the prefix, even a name that is not a
            // registered brush, is checked as a permission.
            String brushName = identifier.substring("brush_perm_".length());
            // The permission node is "syrelin." followed by the raw suffix, e.g.
            // "brush_perm_fine" checks "syrelin.fine".
            return player.hasPermission("syrelin." + brushName) ? "yes" : "no";
        }
        
        // Null leaves an unrecognised %eb_...% placeholder unreplaced in the text.
        return null; // Placeholder not found
    }
}

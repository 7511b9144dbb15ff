/*
 * Parses and tab-completes the plugin's main command, whose first argument picks a subcommand:
 * reload, dump, glow, list, set, give, undo or sounds. onCommand checks the player-only and
 * permission rules for each subcommand, then hands off to a private handler. The "set" path first
 * resolves a brush, either from the main-hand item or from a "#name" argument, and then sends the
 * fourth and later arguments to a per-option handler for pattern, block, color, mode, size or
 * glow. The class keeps no state beyond the plugin reference. Brushes, patterns, settings, sounds
 * and messages are all read and changed through the plugin's managers on each call, and
 * onTabComplete suggests values by argument position to match these paths.
 */
package com.syrelin.commands;

import com.syrelin.SyreLin;
import com.syrelin.models.Brush;
import com.syrelin.models.Pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * One instance answers both command execution and tab completion, and every call reaches the
 * shared data through the plugin reference.
 */
public class MainCommand implements CommandExecutor, TabCompleter {
    private final SyreLin plugin;

    public MainCommand(SyreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Stays empty and is returned when no branch below matches, so unknown positions or
        // subcommands get no suggestions.
        List<String> completions = new ArrayList<>();
        
        // Subcommands that need a permission are offered only to senders who hold it, while "list"
        // and "sounds" are added for everyone.
        if (args.length == 1) {
            List<String> commands = new ArrayList<>();
            if (sender.hasPermission("syrelin.reload")) commands.add("reload");
            if (sender.hasPermission("syrelin.set")) commands.add("set");
            if (sender.hasPermission("syrelin.give")) commands.add("give");
            if (sender.hasPermission("syrelin.undo")) commands.add("undo");
            if (sender.hasPermission("syrelin.admin")) {
                commands.add("dump");
                commands.add("glow");
            }
            commands.add("list");
            commands.add("sounds");
            return filterCompletions(commands, args[0]);
        }
        
        else if (args.length == 2) {
            // The second-argument suggestions depend on the subcommand, and dump and glow are
            // suggested only to holders of syrelin.admin.
            if (args[0].equalsIgnoreCase("dump") && sender.hasPermission("syrelin.admin")) {
                return filterCompletions(Arrays.asList("all", "logs", "settings", "brushes", "sounds"), args[1]);
            } else if (args[0].equalsIgnoreCase("glow") && sender.hasPermission("syrelin.admin")) {
                return filterCompletions(Arrays.asList("on", "off"), args[1]);
            } else if (args[0].equalsIgnoreCase("give")) {
                // Suggests the names of players online now, which handleGiveCommand later resolves
                // with getPlayer.
                return filterCompletions(plugin.getServer().getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList()), args[1]);
            } else if (args[0].equalsIgnoreCase("set")) {
                // Offers the two brush targets that handleSetCommand accepts: the literal "brush"
                // for the held item, or "#" plus a registered brush name.
                List<String> options = new ArrayList<>();
                options.add("brush");
                plugin.getBrushManager().getBrushes().keySet().forEach(brush -> options.add("#" + brush));
                return filterCompletions(options, args[1]);
            } else if (args[0].equalsIgnoreCase("sounds")) {
                // A fixed list; the executed sounds command does not check it and instead
                // validates the name against keys under brush_default_sounds in the config.
                List<String> soundNames = Arrays.asList(
                    "brush_use", "brush_error", "brush_select", "brush_undo",
                    "brush_mode_change", "brush_size_change", "brush_color_change",
                    "brush_give", "brush_receive", "brush_preview", "brush_single_preview",
                    "brush_curve_point", "brush_line_point", "brush_selection_complete"
                );
                return filterCompletions(soundNames, args[1]);
            }
        }
        
        else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                return filterCompletions(new ArrayList<>(plugin.getBrushManager().getBrushes().keySet()), args[2]);
            } else if (args[0].equalsIgnoreCase("set") && (args[1].equalsIgnoreCase("brush") || args[1].startsWith("#"))) {
                // These are the six options that handleBrushCommand dispatches on.
                return filterCompletions(Arrays.asList("block", "color", "glow", "mode", "size", "pattern"), args[2]);
            } else if (args[0].equalsIgnoreCase("sounds")) {
                return filterCompletions(Arrays.asList("enable", "disable"), args[2]);
            }
        }
        
        else if (args.length == 4) {
            if (args[0].equalsIgnoreCase("set") && (args[1].equalsIgnoreCase("brush") || args[1].startsWith("#"))) {
                if (args[2].equalsIgnoreCase("block")) {
                    // Lists every Material constant name, which handleBlockCommand parses back
                    // with Material.valueOf after uppercasing the input.
                    return filterCompletions(Arrays.stream(Material.values())
                        .map(Enum::name)
                        .collect(Collectors.toList()), args[3]);
                } else if (args[2].equalsIgnoreCase("glow")) {
                    return filterCompletions(Arrays.asList("on", "off"), args[3]);
                } else if (args[2].equalsIgnoreCase("mode")) {
                    // "NEXT" is not stored as a mode; handleModeCommand turns it into the next
                    // permitted mode from the configured order.
                    return filterCompletions(Arrays.asList(
                        "NONE", "RECTANGULAR", "ELLIPSE", "SINGLE", "RECTANGULAR_O", "ELLIPSE_O", "NEXT"
                    ), args[3]);
                } else if (args[2].equalsIgnoreCase("size")) {
                    // Plain numbers are absolute sizes and "+n"/"-n" are relative steps, as parsed
                    // by handleSizeCommand.
                    return filterCompletions(Arrays.asList("1", "2", "3", "+1", "+2", "-1"), args[3]);
                } else if (args[2].equalsIgnoreCase("pattern")) {
                    // Registered pattern names plus "none" and "clear", both of which remove the
                    // player's pattern in handlePatternCommand.
                    List<String> patterns = new ArrayList<>(plugin.getPatternManager().getPatterns().keySet());
                    patterns.add("none");
                    patterns.add("clear");
                    return filterCompletions(patterns, args[3]);
                }
            }
        }
        
        return completions;
    }

    /**
     * Case-insensitive prefix match that keeps the input order; for example "S" keeps "set" and
     * "sounds", and an empty partial argument keeps every entry.
     */
    private List<String> filterCompletions(List<String> possibilities, String partialArg) {
        return possibilities.stream()
            .filter(s -> s.toLowerCase().startsWith(partialArg.toLowerCase()))
            .collect(Collectors.toList());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path through this method returns true, so Bukkit never falls back to printing the
        // command's usage text; errors are sent as language messages instead.
        if (args.length == 0) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
            return true;
        }

        // Lowercasing the subcommand makes "RELOAD" and "reload" equal, while later arguments keep
        // their own case rules.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("syrelin.reload")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                plugin.reload();
                sender.sendMessage(plugin.getLanguageManager().getMessage("reload_success"));
                break;
                
            case "dump":
                if (!sender.hasPermission("syrelin.admin")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("dump_usage"));
                    return true;
                }
                // The dump type is lowercased and passed on without checking it against the
                // suggested list, and the success message is sent after createDebugDump returns.
                String dumpType = args[1].toLowerCase();
                plugin.createDebugDump(dumpType);
                sender.sendMessage(plugin.getLanguageManager().getMessage("debug_dump_created"));
                break;

            case "glow":
                // The player check comes before the permission check, so the console always gets
                // player_only here even if it holds syrelin.admin.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_only"));
                    return true;
                }
                if (!sender.hasPermission("syrelin.admin")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("glow_usage"));
                    return true;
                }
                // Only "on" (any case) enables; any other word such as "yes" disables.
                boolean enable = args[1].equalsIgnoreCase("on");
                plugin.getSettingsManager().setGlowEnabled((Player) sender, enable);
                sender.sendMessage(plugin.getLanguageManager().getMessage(enable ? "glow_enabled" : "glow_disabled"));
                break;
                
            case "list":
                // Listing needs no permission and works from the console.
                handleListCommand(sender);
                break;
                
            case "set":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_only"));
                    return true;
                }
                if (!sender.hasPermission("syrelin.set")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                // Player and permission are checked here, and handleSetCommand checks the
                // permission once more before resolving the brush.
                handleSetCommand((Player) sender, args);
                break;
                
            case "give":
                // Give has no player-only check, so the console can give brushes to online
                // players.
                if (!sender.hasPermission("syrelin.give")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                handleGiveCommand(sender, args);
                break;
                
            case "undo":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_only"));
                    return true;
                }
                if (!sender.hasPermission("syrelin.undo")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                handleUndo((Player) sender);
                break;
                
            case "sounds":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("player_only"));
                    return true;
                }
                if (!sender.hasPermission("syrelin.sounds")) {
                    sender.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                    return true;
                }
                handleSoundsCommand((Player) sender, args);
                break;
                
            default:
                sender.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
                break;
        }
        return true;
    }

    /**
     * Sends the header, then one line per brush in the order the brush map iterates; players get a
     * clickable line and other senders plain text.
     */
    private void handleListCommand(CommandSender sender) {
        sender.sendMessage(plugin.getLanguageManager().getMessage("brush_list_header"));
        Map<String, Brush> brushes = plugin.getBrushManager().getBrushes();
        for (Map.Entry<String, Brush> entry : brushes.entrySet()) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                TextComponent message = new TextComponent(plugin.getLanguageManager().getMessage("brush_list_item", "brush", entry.getKey()));
                // Clicking runs "/eb give <own name> <brush>", so the click goes through the give
                // path and its syrelin.give check like a typed command.
                message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/eb give " + player.getName() + " " + entry.getKey()));
                message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                    new ComponentBuilder("Click to get this brush!").create()));
                player.spigot().sendMessage(message);
            } else {
                sender.sendMessage(plugin.getLanguageManager().getMessage("brush_list_item", "brush", entry.getKey()));
            }
        }
    }

    /**
     * Needs at least four arguments (set, target, option, value); for example [set, #fire, size,
     * +1] resolves brush "fire", option "size" and value list ["+1"].
     */
    private void handleSetCommand(Player player, String[] args) {
        if (args.length < 4) {
            player.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
            return;
        }

        if (!player.hasPermission("syrelin.set")) {
            player.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
            return;
        }

        String brushTarget = args[1];
        String command = args[2];
        Brush brush;

        // "brush" is compared case-sensitively here, and the held main-hand item must be a brush
        // or the command stops with brush_must_hold.
        if (brushTarget.equals("brush")) {
            ItemStack item = player.getInventory().getItemInMainHand();
            if (!plugin.getBrushManager().isBrush(item)) {
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_must_hold"));
                return;
            }
            brush = plugin.getBrushManager().getBrushFromItem(item);
        } else if (brushTarget.startsWith("#")) {
            // Strips the leading "#" before looking up the brush by name, so "#fire" looks up
            // "fire".
            String brushName = brushTarget.substring(1);
            brush = plugin.getBrushManager().getBrush(brushName);
            if (brush == null) {
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_not_found"));
                return;
            }
        } else {
            player.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
            return;
        }

        // Because four arguments were required above, this copy of the arguments from index 3 on
        // holds at least the option's value.
        String[] commandArgs = args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[0];
        handleBrushCommand(player, brush, command, commandArgs);
    }

    private void handleBrushCommand(Player player, Brush brush, String command, String[] args) {
        // The option name is matched case-insensitively; an unknown option yields unknown_command.
        switch (command.toLowerCase()) {
            case "pattern":
                handlePatternCommand(player, brush, args);
                break;
            case "block":
                handleBlockCommand(player, brush, args);
                break;
            case "color":
                handleColorCommand(player, brush, args);
                break;
            case "mode":
                handleModeCommand(player, brush, args);
                break;
            case "size":
                handleSizeCommand(player, brush, args);
                break;
            case "glow":
                handleGlowCommand(player, brush, args);
                break;
            default:
                player.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
                break;
        }
    }

    /**
     * Handles "none"/"clear" first, then checks that the pattern exists, then checks its
     * permission, then applies it, and each failure stops with a message and error sound.
     */
    private void handlePatternCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_select_pattern"));
            return;
        }

        String patternName = args[0];
        if (patternName.equalsIgnoreCase("none") || patternName.equalsIgnoreCase("clear")) {
            // Passing null as the pattern name clears it; if the manager reports failure, nothing
            // is sent to the player.
            if (plugin.getPatternManager().setPlayerPattern(player, brush, null)) {
                // Reset brush items to the default glow color when removing the pattern
                updateBrushColors(player, brush, plugin.getSettingsManager().getDefaultGlowColor());
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_pattern_set", "pattern", "none"));
                plugin.getSoundManager().playBrushModeChange(player);
            }
            return;
        }

        if (!plugin.getPatternManager().hasPattern(patternName)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_pattern_not_found"));
            plugin.getSoundManager().playBrushError(player);
            return;
        }

        Pattern pattern = plugin.getPatternManager().getPattern(patternName);
        // A pattern whose permission is "all" needs no node; otherwise the node is built by
        // appending the pattern's permission value to "syrelin.pattern.".
        if (!pattern.getPermission().equals("all") && 
            !player.hasPermission("syrelin.pattern." + pattern.getPermission())) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_pattern_no_permission"));
            plugin.getSoundManager().playBrushError(player);
            return;
        }

        // Brush items are recoloured only when the pattern defines a colour, otherwise they keep
        // their current colour.
        if (plugin.getPatternManager().setPlayerPattern(player, brush, patternName)) {
            // If pattern has a color defined, immediately update the brush colors in inventory
            if (pattern.getColor() != null) {
                updateBrushColors(player, brush, pattern.getColor());
            }
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_pattern_set", "pattern", patternName));
            plugin.getSoundManager().playBrushModeChange(player);
        } else {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_pattern_not_found"));
            plugin.getSoundManager().playBrushError(player);
        }
    }

    /**
     * Recolours every copy of the target brush the player carries; matching is by brush name, so
     * all items of the same brush change, not just the one in hand.
     */
    private void updateBrushColors(Player player, Brush targetBrush, String color) {
        // Update offhand item first
        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (offhand != null && plugin.getBrushManager().isBrush(offhand)) {
            Brush brush = plugin.getBrushManager().getBrushFromItem(offhand);
            if (brush != null && brush.getName().equals(targetBrush.getName())) {
                updateItemColor(offhand, color);
            }
        }

        // Then update all other inventory items
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item != null && plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                if (brush != null && brush.getName().equals(targetBrush.getName())) {
                    updateItemColor(item, color);
                }
            }
        }
    }

    /**
     * Items whose meta is not leather-armour meta are left unchanged; the meta is written back
     * because getItemMeta returns a copy.
     */
    private void updateItemColor(ItemStack item, String hexColor) {
        if (item.getItemMeta() instanceof LeatherArmorMeta) {
            LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
            meta.setColor(hexToColor(hexColor));
            item.setItemMeta(meta);
        }
    }

    /**
     * Expects six hex digits after an optional "#"; for example "#FF8000" gives r=255, g=128, b=0,
     * and shorter or non-hex input throws from substring or parseInt.
     */
    private Color hexToColor(String hex) {
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        int r = Integer.parseInt(hex.substring(0, 2), 16);
        int g = Integer.parseInt(hex.substring(2, 4), 16);
        int b = Integer.parseInt(hex.substring(4, 6), 16);
        return Color.fromRGB(r, g, b);
    }

    /**
     * Parses the block name, checks block permission, stores the material, syncs the held item,
     * confirms, and then clears the pattern, in that order.
     */
    private void handleBlockCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_select_block"));
            return;
        }

        try {
            // The name is uppercased first, so "stone" becomes STONE; an unknown name throws
            // IllegalArgumentException, which the catch below reports as an invalid material.
            Material material = Material.valueOf(args[0].toUpperCase());
            
            // Verify player has permission for this block
            if (!plugin.getBrushManager().hasPermissionForBlock(player, brush, material)) {
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_no_permission_block"));
                plugin.getSoundManager().playBrushError(player);
                return;
            }

            // Update the brush's selected material
            brush.setSelectedMaterial(player.getUniqueId(), material);
            
            // Check if the current item in hand is this brush and update it
            ItemStack heldItem = player.getInventory().getItemInMainHand();
            // The held-item selection is updated only when the main-hand item is a brush with the
            // same name as the target brush.
            if (plugin.getBrushManager().isBrush(heldItem) && 
                plugin.getBrushManager().getBrushFromItem(heldItem) != null && 
                plugin.getBrushManager().getBrushFromItem(heldItem).getName().equals(brush.getName())) {
                
                plugin.getBrushManager().setSelectedBlock(player, material);
            }

            player.sendMessage(plugin.getLanguageManager().getMessage("brush_block_set", 
                "material", material.name()));
            plugin.getSoundManager().playBrushSelect(player);
            
            // Clear any active pattern when manually setting block type
            plugin.getPatternManager().clearPlayerPattern(player);
        } catch (IllegalArgumentException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_material"));
            plugin.getSoundManager().playBrushError(player);
        }
    }

    private void handleColorCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_color_usage"));
            return;
        }

        String color = args[0];
        // Accepts "#" followed by exactly six hex digits in either case, so "#1a2B3c" passes while
        // "1a2b3c" and "#fff" fail.
        if (!color.matches("^#[0-9A-Fa-f]{6}$")) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_color"));
            plugin.getSoundManager().playBrushError(player);
            return;
        }

        // The colour is applied through the brush manager for this player.
        plugin.getBrushManager().setBrushColor(player, color);
        player.sendMessage(plugin.getLanguageManager().getMessage("brush_color_set"));
        plugin.getSoundManager().playBrushColorChange(player);
    }

    /**
     * Refuses any mode change, named or NEXT, unless one of the brush's click actions maps to
     * "NEXT".
     */
    private void handleModeCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
            return;
        }

        if (!brush.getClickActions().containsValue("NEXT")) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_no_set_action"));
            return;
        }

        String newMode = args[0].toUpperCase();
        if (newMode.equals("NEXT")) {
            String currentMode = brush.getCurrentMode();
            // The configured order must be non-empty, since each step takes the index modulo its
            // size.
            List<String> modeOrder = plugin.getSettingsManager().getModeOrder();
            
            // Find next permitted mode
            int currentIndex = modeOrder.indexOf(currentMode);
            // A current mode missing from the order is treated as index 0, so the search starts at
            // index 1 and the first entry is checked last.
            if (currentIndex == -1) currentIndex = 0;
            
            int nextIndex = currentIndex;
            int attempts = 0;
            // Steps forward with wrap-around up to size times; with order [A,B,C] and current B it
            // checks C, then A, then B, so the current mode is picked again only if no other mode
            // is permitted.
            do {
                nextIndex = (nextIndex + 1) % modeOrder.size();
                if (plugin.getSettingsManager().hasPermissionForMode(player, modeOrder.get(nextIndex))) {
                    newMode = modeOrder.get(nextIndex);
                    break;
                }
                attempts++;
            } while (attempts < modeOrder.size());

            // attempts reaches the size only when the loop ended without a break, meaning no mode
            // in the order is permitted.
            if (attempts >= modeOrder.size()) {
                player.sendMessage(plugin.getLanguageManager().getMessage("no_permission"));
                return;
            }
        }

        try {
            // Explicit names are passed through uppercased; both a false result and an
            // IllegalArgumentException are reported as an invalid mode.
            if (plugin.getBrushManager().setBrushMode(brush, newMode)) {
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_mode_set", 
                    "mode", newMode));
                plugin.getSoundManager().playBrushModeChange(player);
            } else {
                player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_mode"));
                plugin.getSoundManager().playBrushError(player);
            }
        } catch (IllegalArgumentException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_mode"));
            plugin.getSoundManager().playBrushError(player);
        }
    }

    private void handleSizeCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_size_usage"));
            return;
        }

        String currentMode = brush.getCurrentMode();
        // Size changes are refused for modes where Brush.supportsSize is false, before the value
        // is even parsed.
        if (!Brush.supportsSize(currentMode)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_mode_no_size"));
            return;
        }

        String sizeStr = args[0];
        int currentSize = brush.getBrushSize();
        int newSize;

        try {
            // A "+" or "-" prefix adjusts the current size and anything else is absolute; with
            // size 3, "+2" gives 5, "-1" gives 2 and "4" gives 4.
            if (sizeStr.startsWith("+")) {
                newSize = currentSize + Integer.parseInt(sizeStr.substring(1));
            } else if (sizeStr.startsWith("-")) {
                newSize = currentSize - Integer.parseInt(sizeStr.substring(1));
            } else {
                newSize = Integer.parseInt(sizeStr);
            }
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("brush_invalid_size"));
            plugin.getSoundManager().playBrushError(player);
            return;
        }

        brush.setBrushSize(newSize);

        // The size is read back from the brush after setting, so the message shows whatever value
        // the brush actually holds.
        player.sendMessage(plugin.getLanguageManager().getMessage("brush_size_set", 
            "size", String.valueOf(brush.getBrushSize())));
        plugin.getSoundManager().playBrushSizeChange(player);
    }

    private void handleGlowCommand(Player player, Brush brush, String[] args) {
        if (args.length < 1) {
            player.sendMessage(plugin.getLanguageManager().getMessage("glow_usage"));
            return;
        }

        // Sets the same per-player glow setting as the top-level glow subcommand, and only "on"
        // enables it.
        boolean enable = args[0].equalsIgnoreCase("on");
        plugin.getSettingsManager().setGlowEnabled(player, enable);
        player.sendMessage(plugin.getLanguageManager().getMessage(enable ? "glow_enabled" : "glow_disabled"));
    }

    private void handleGiveCommand(CommandSender sender, String[] args) {
        // Needs [give, player, brush]; a player who is not online or a brush name that createBrush
        // cannot build ends the command with a message.
        if (args.length < 3) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("unknown_command"));
            return;
        }

        Player target = plugin.getServer().getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("player_not_found"));
            return;
        }

        String brushName = args[2];
        ItemStack brush = plugin.getBrushManager().createBrush(brushName);
        if (brush == null) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("brush_not_found"));
            return;
        }

        // The item goes through addItem, and the receiver is told by name even when the sender is
        // the same player.
        target.getInventory().addItem(brush);
        target.sendMessage(plugin.getLanguageManager().getMessage("brush_received", "brush", brushName));
        // A reference comparison, so a player giving themselves a brush gets only the received
        // message and not the given one.
        if (sender != target) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("brush_given", 
                "brush", brushName, "player", target.getName()));
        }
        // A console sender is passed as null for the give sound, while the target always gets the
        // receive sound.
        plugin.getSoundManager().playBrushGive(sender instanceof Player ? (Player) sender : null);
        plugin.getSoundManager().playBrushReceive(target);
    }

    private void handleUndo(Player player) {
        // The result comes from the undo manager's boolean: true means an action was undone and
        // false means there was nothing to undo.
        if (plugin.getUndoManager().undo(player)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("undo_success"));
        } else {
            player.sendMessage(plugin.getLanguageManager().getMessage("no_actions_to_undo"));
        }
    }

    private void handleSoundsCommand(Player player, String[] args) {
        // Needs [sounds, name, enable|disable], and only "enable" (any case) turns a sound on.
        if (args.length < 3) {
            player.sendMessage(plugin.getLanguageManager().getMessage("sounds_usage"));
            return;
        }

        String soundName = args[1].toLowerCase();
        boolean enable = args[2].equalsIgnoreCase("enable");

        // The lowercased sound name must exist as a key under brush_default_sounds in the plugin
        // config, which may differ from the tab-completion list.
        if (!plugin.getConfig().contains("brush_default_sounds." + soundName)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("invalid_sound"));
            return;
        }

        // The on/off choice is stored per player through the player settings manager.
        plugin.getPlayerSettingsManager().setSoundEnabled(player, soundName, enable);
        player.sendMessage(plugin.getLanguageManager().getMessage(
            enable ? "sound_enabled" : "sound_disabled",
            "sound", soundName
        ));
    }
}

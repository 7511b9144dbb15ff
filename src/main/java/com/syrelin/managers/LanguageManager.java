/*
 * Loads lang.yml into an in-memory configuration and looks up messages by key. Each message is
 * coloured first, and its {name} placeholders are filled afterwards from name, value pairs.
 * loadMessages must run before lookups return real text, and each later call swaps in a fresh copy
 * of the file.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads player-facing messages from lang.yml, whose keys are flat top-level names such as
 * "no_permission", and translates their & colour codes.
 */
public class LanguageManager {
    private final SyreLin plugin;
    /**
     * Empty until loadMessages runs from SyreLin.reload in onEnable, before any command or listener
     * can ask for a message; until then every key reads as missing.
     */
    private FileConfiguration messages = new YamlConfiguration();

    public LanguageManager(SyreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies the bundled lang.yml only when the file is missing, so edited messages are kept.
     */
    public void loadMessages() {
        File langFile = new File(plugin.getDataFolder(), "lang.yml");
        if (!langFile.exists()) {
            plugin.saveResource("lang.yml", false);
        }
        // The whole object is replaced, so a key deleted from the file reads as missing after the
        // next load instead of keeping its old text.
        messages = YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Never null: a key absent from lang.yml gives "Missing message: <key>".
     */
    public String getMessage(String key) {
        String message = messages.getString(key);
        return message != null ? colorize(message) : "Missing message: " + key;
    }

    /**
     * Replacements come in name, value pairs, e.g. ("brush", "fine") turns "{brush}" into "fine".
     * Values are inserted after colouring, so & in a value stays as typed; a trailing name without
     * a value is ignored.
     */
    public String getMessage(String key, String... replacements) {
        String message = getMessage(key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            // String.replace swaps every occurrence, so "{who} and {who}" with ("who", "Alex")
            // gives "Alex and Alex"; a null value is inserted as "null".
            message = message.replace("{" + replacements[i] + "}", String.valueOf(replacements[i + 1]));
        }
        return message;
    }

    public String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

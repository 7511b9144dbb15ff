package com.syrelin.managers;

import com.syrelin.SyreLin;

import java.io.File;

/**
 * Keeps config.yml on disk and loaded. The other files are restored by SyreLin.reload itself.
 */
public class ConfigManager {
    private final SyreLin plugin;

    public ConfigManager(SyreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * Copies the bundled config.yml back only when the file was deleted, so user edits are kept,
     * then re-reads it.
     */
    public void reload() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveDefaultConfig();
        }
        plugin.reloadConfig();
    }
}

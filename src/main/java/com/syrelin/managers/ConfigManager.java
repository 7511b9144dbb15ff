/*
 * Restores config.yml from the bundled copy if it is missing and then re-reads it into the
 * plugin's in-memory configuration on every reload.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;

/**
 * Keeps config.yml on disk and loaded. The other files are restored by SyreLin.reload itself.
 */
public class ConfigManager {
    private final SyreLin plugin;

    public ConfigManager(SyreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * saveDefaultConfig copies the bundled config.yml back only when the file was deleted, so user
     * edits are kept.
     */
    public void reload() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
    }
}

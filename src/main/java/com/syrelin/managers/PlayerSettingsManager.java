/*
 * Keeps per-player opt-outs for sounds and the glow effect and persists them to
 * player_settings.yml. Only disabled options are stored: a missing entry means enabled, so both
 * maps hold only false values and the file mirrors them. loadSettings fills the maps from the file
 * at construction. Every setter changes a map and then calls saveSettings, which rewrites the
 * whole file from the maps.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerSettingsManager {
    private final SyreLin plugin;
    private final File settingsFile;
    private FileConfiguration settings;
    /**
     * Per UUID, a map from sound key to false. SettingsManager also reads the key all from here.
     */
    private final Map<UUID, Map<String, Boolean>> playerSoundSettings;
    private final Map<UUID, Boolean> playerGlowSettings;

    public PlayerSettingsManager(SyreLin plugin) {
        this.plugin = plugin;
        this.settingsFile = new File(plugin.getDataFolder(), "player_settings.yml");
        // Concurrent maps let reads on other threads run while a setter updates them.
        this.playerSoundSettings = new ConcurrentHashMap<>();
        this.playerGlowSettings = new ConcurrentHashMap<>();
        loadSettings();
    }

    public void loadSettings() {
        if (!settingsFile.exists()) {
            // The bundled file is copied out only when none exists.
            plugin.saveResource("player_settings.yml", false);
        }
        
        settings = YamlConfiguration.loadConfiguration(settingsFile);
        
        // Загружаем настройки только для игроков, которые отключили опции
        if (settings.contains("players")) {
            for (String uuidStr : settings.getConfigurationSection("players").getKeys(false)) {
                // Each key under players must be a UUID string; otherwise fromString throws
                // IllegalArgumentException, which nothing here catches.
                UUID uuid = UUID.fromString(uuidStr);
                
                // Загружаем настройки звуков (только отключенные)
                Map<String, Boolean> soundSettings = new HashMap<>();
                if (settings.contains("players." + uuidStr + ".sounds")) {
                    for (String sound : settings.getConfigurationSection("players." + uuidStr + ".sounds").getKeys(false)) {
                        boolean enabled = settings.getBoolean("players." + uuidStr + ".sounds." + sound);
                        if (!enabled) { // Сохраняем только отключенные звуки
                            soundSettings.put(sound, false);
                        }
                    }
                }
                // Players whose sounds are all enabled get no entry at all.
                if (!soundSettings.isEmpty()) {
                    playerSoundSettings.put(uuid, soundSettings);
                }
                
                // Загружаем настройку подсветки (только если отключена)
                if (settings.contains("players." + uuidStr + ".glow")) {
                    boolean glowEnabled = settings.getBoolean("players." + uuidStr + ".glow");
                    if (!glowEnabled) { // Сохраняем только если подсветка отключена
                        playerGlowSettings.put(uuid, false);
                    }
                }
            }
        }
    }

    public void saveSettings() {
        // A fresh configuration is built, so the file ends up holding only what the maps hold; any
        // other content in it is not written back.
        settings = new YamlConfiguration();
        
        // Сохраняем настройки только для игроков, которые отключили опции
        for (Map.Entry<UUID, Map<String, Boolean>> entry : playerSoundSettings.entrySet()) {
            String uuidStr = entry.getKey().toString();
            for (Map.Entry<String, Boolean> soundEntry : entry.getValue().entrySet()) {
                if (!soundEntry.getValue()) { // Сохраняем только отключенные звуки
                    settings.set("players." + uuidStr + ".sounds." + soundEntry.getKey(), false);
                }
            }
        }
        
        for (Map.Entry<UUID, Boolean> entry : playerGlowSettings.entrySet()) {
            String uuidStr = entry.getKey().toString();
            if (!entry.getValue()) { // Сохраняем только если подсветка отключена
                settings.set("players." + uuidStr + ".glow", false);
            }
        }
        
        try {
            settings.save(settingsFile);
        } catch (IOException e) {
            // On failure only a log line is written; the maps keep the change, so it still applies
            // until the next restart.
            plugin.getLogger().severe("Could not save player settings: " + e.getMessage());
        }
    }

    public boolean isSoundEnabled(Player player, String soundKey) {
        Map<String, Boolean> playerSettings = playerSoundSettings.get(player.getUniqueId());
        if (playerSettings != null && playerSettings.containsKey(soundKey)) {
            // Stored values are only ever false, so an opted-out key returns false and any other
            // key falls through to true.
            return playerSettings.get(soundKey);
        }
        return true; // По умолчанию звуки включены
    }

    public void setSoundEnabled(Player player, String soundKey, boolean enabled) {
        UUID uuid = player.getUniqueId();
        // Creates the inner map before either branch so get(uuid) below is never null. Enabling a
        // sound can therefore leave an empty map behind.
        playerSoundSettings.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        
        // Удаляем настройку если она включена (по умолчанию), иначе сохраняем отключение
        if (enabled) {
            playerSoundSettings.get(uuid).remove(soundKey);
        } else {
            playerSoundSettings.get(uuid).put(soundKey, false);
        }
        
        // The whole file is rewritten on every toggle.
        saveSettings();
    }

    public boolean isGlowEnabled(Player player) {
        // Enabled unless an entry exists; entries are only ever false.
        return !playerGlowSettings.containsKey(player.getUniqueId()) || 
               playerGlowSettings.get(player.getUniqueId());
    }

    public void setGlowEnabled(Player player, boolean enabled) {
        UUID uuid = player.getUniqueId();
        
        // Удаляем настройку если она включена (по умолчанию), иначе сохраняем отключение
        if (enabled) {
            playerGlowSettings.remove(uuid);
        } else {
            playerGlowSettings.put(uuid, false);
        }
        
        // Persists immediately, like setSoundEnabled.
        saveSettings();
    }
}

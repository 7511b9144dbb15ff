/*
 * Plays configured sounds to players and keeps a short in-memory trace of every decision.
 * playSound checks, in order: the global play_sounds switch, the player's per-sound opt-out, a
 * sound defined on the brush in the main hand, and finally the brush_default_sounds section of the
 * main config. The first step that applies either plays the sound or stops. The playBrush helpers
 * only pass fixed keys to playSound. Each outcome, including skips and errors, is recorded through
 * addDebug.
 */
package com.syrelin.managers;

import com.syrelin.SyreLin;
import com.syrelin.models.Brush;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Менеджер для управления звуками плагина.
 * Позволяет настраивать звуки через конфигурацию и предоставляет методы для их воспроизведения.
 */
public class SoundManager {
    private final SyreLin plugin;
    /**
     * Newest entry first, capped at MAX_DEBUG_HISTORY.
     */
    private final List<String> debugHistory;
    private static final int MAX_DEBUG_HISTORY = 100;
    private final SimpleDateFormat timeFormat;

    public SoundManager(SyreLin plugin) {
        this.plugin = plugin;
        // Copy-on-write lets getDebugHistory copy while entries are still being added; each add
        // copies the backing array.
        this.debugHistory = new CopyOnWriteArrayList<>();
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    private void addDebug(String message) {
        String debug = "[" + timeFormat.format(new Date()) + "] " + message;
        // Inserted at the front, then entries are removed from the end until at most 100 remain.
        debugHistory.add(0, debug);
        while (debugHistory.size() > MAX_DEBUG_HISTORY) {
            debugHistory.remove(debugHistory.size() - 1);
        }
        plugin.logDebug("Sound Debug: " + message);
    }

    public List<String> getDebugHistory() {
        // Returns a snapshot, so later entries do not appear in it.
        return new ArrayList<>(debugHistory);
    }

    /**
     * @param player Игрок, для которого воспроизводится звук
     * @param soundKey Ключ звука в конфигурации
     */
    public void playSound(Player player, String soundKey) {
        if (player == null) {
            addDebug("Attempted to play sound '" + soundKey + "' for null player");
            return;
        }
        
        // Global switch read from brush.play_sounds in the main config.
        if (!plugin.getSettingsManager().isPlaySounds()) {
            addDebug("Sound system disabled - skipping sound: " + soundKey);
            return;
        }
        
        // Проверяем персональные настройки звуков игрока
        if (!plugin.getPlayerSettingsManager().isSoundEnabled(player, soundKey)) {
            addDebug("Sound '" + soundKey + "' is disabled for player: " + player.getName());
            return;
        }
        
        try {
            // Проверяем, есть ли у кисти в руке кастомный звук
            ItemStack item = player.getInventory().getItemInMainHand();
            // Only a brush item is checked for its own sound; other items go straight to the
            // defaults.
            if (plugin.getBrushManager().isBrush(item)) {
                Brush brush = plugin.getBrushManager().getBrushFromItem(item);
                if (brush != null && brush.hasCustomSound(soundKey)) {
                    Map<String, Object> brushSound = brush.getSound(soundKey);
                    // The brush's sound map is read through casts. A value of the wrong type
                    // throws ClassCastException, which the outer catch logs.
                    String soundName = (String) brushSound.get("sound");
                    // Volume and pitch accept any Number and default to 1.0.
                    float volume = ((Number) brushSound.getOrDefault("volume", 1.0)).floatValue();
                    float pitch = ((Number) brushSound.getOrDefault("pitch", 1.0)).floatValue();
                    boolean isCustom = (boolean) brushSound.getOrDefault("custom", false);
                    boolean isEnabled = (boolean) brushSound.getOrDefault("enabled", true);
                    
                    // A brush entry marked disabled stops playback entirely instead of falling
                    // back to the default.
                    if (!isEnabled) {
                        addDebug("Sound disabled in brush config: " + soundKey);
                        return;
                    }
                    
                    // A brush entry without a sound name does not stop playback; control falls
                    // through to the default section below.
                    if (soundName != null && !soundName.isEmpty()) {
                        addDebug("Playing brush-specific sound: " + soundKey + 
                            " (name=" + soundName + ", volume=" + volume + 
                            ", pitch=" + pitch + ", custom=" + isCustom + ")");
                        playMinecraftSound(player, soundName, volume, pitch, isCustom);
                        return;
                    }
                }
            }
            
            // Если кастомный звук не найден, используем дефолтный из config.yml
            ConfigurationSection soundSection = plugin.getConfig().getConfigurationSection("brush_default_sounds." + soundKey);
            // The section is brush_default_sounds.<key>; for example, brush_use reads
            // brush_default_sounds.brush_use.volume.
            if (soundSection == null) {
                addDebug("No sound configuration found for key: " + soundKey);
                return;
            }
            
            boolean isEnabled = soundSection.getBoolean("enabled", true);
            if (!isEnabled) {
                addDebug("Sound disabled in config: " + soundKey);
                return;
            }
            
            String soundName = soundSection.getString("sound");
            float volume = (float) soundSection.getDouble("volume", 1.0);
            float pitch = (float) soundSection.getDouble("pitch", 1.0);
            boolean isCustom = soundSection.getBoolean("custom", false);
            
            // A section without a sound name plays nothing.
            if (soundName == null || soundName.isEmpty()) {
                addDebug("No sound name defined for key: " + soundKey);
                return;
            }
            
            addDebug("Playing default sound: " + soundKey + 
                " (name=" + soundName + ", volume=" + volume + 
                ", pitch=" + pitch + ", custom=" + isCustom + ")");
            playMinecraftSound(player, soundName, volume, pitch, isCustom);
            
        } catch (Exception e) {
            // Any exception from lookups, casts or playback is logged and printed, so it never
            // reaches the caller.
            addDebug("Error playing sound '" + soundKey + "': " + e.getMessage());
            plugin.logDebug("Error playing sound: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void playMinecraftSound(Player player, String soundName, float volume, float pitch, boolean isCustom) {
        if (isCustom) {
            // A custom name is passed as a lowercase resource key; nothing here checks that it
            // exists.
            player.playSound(player.getLocation(), soundName.toLowerCase(), volume, pitch);
            addDebug("Played custom sound: " + soundName.toLowerCase());
        } else {
            try {
                // Dots become underscores before the enum lookup, so block.note_block.pling
                // becomes BLOCK_NOTE_BLOCK_PLING.
                Sound sound = Sound.valueOf(soundName.toUpperCase().replace(".", "_"));
                player.playSound(player.getLocation(), sound, volume, pitch);
                addDebug("Played Minecraft sound: " + sound.name());
            } catch (IllegalArgumentException e) {
                // An unknown name is only logged; no fallback sound plays.
                addDebug("Failed to play sound - Invalid Minecraft sound name: " + soundName + " (" + e.getMessage() + ")");
            }
        }
    }
    
    /**
     * Воспроизводит звук использования кисти.
     */
    public void playBrushUse(Player player) {
        // Each helper passes a fixed key that must exist under brush_default_sounds, or as a
        // brush's own sound, to be heard.
        playSound(player, "brush_use");
    }
    
    /**
     * Воспроизводит звук ошибки при использовании кисти.
     */
    public void playBrushError(Player player) {
        playSound(player, "brush_error");
    }
    
    /**
     * Воспроизводит звук выбора кисти.
     */
    public void playBrushSelect(Player player) {
        playSound(player, "brush_select");
    }
    
    /**
     * Воспроизводит звук отмены действия.
     */
    public void playBrushUndo(Player player) {
        playSound(player, "brush_undo");
    }
    
    /**
     * Воспроизводит звук изменения режима кисти.
     */
    public void playBrushModeChange(Player player) {
        playSound(player, "brush_mode_change");
    }
    
    /**
     * Воспроизводит звук изменения размера кисти.
     */
    public void playBrushSizeChange(Player player) {
        playSound(player, "brush_size_change");
    }

    public void playBrushColorChange(Player player) {
        // The per-player opt-out in playSound applies to each of these keys separately.
        playSound(player, "brush_color_change");
    }

    public void playBrushGive(Player player) {
        playSound(player, "brush_give");
    }

    public void playBrushReceive(Player player) {
        playSound(player, "brush_receive");
    }

    public void playBrushPreview(Player player) {
        playSound(player, "brush_preview");
    }

    public void playBrushSinglePreview(Player player) {
        playSound(player, "brush_single_preview");
    }

    public void playBrushCurvePoint(Player player) {
        playSound(player, "brush_curve_point");
    }

    public void playBrushLinePoint(Player player) {
        playSound(player, "brush_line_point");
    }

    public void playBrushSelectionComplete(Player player) {
        playSound(player, "brush_selection_complete");
    }

    public void playBrushBreak(Player player) {
        playSound(player, "brush_break");
    }

    public void playBrushLowDurability(Player player) {
        // Like every helper, this plays nothing when the global switch is off or the player opted
        // out of this key.
        playSound(player, "brush_low_durability");
    }
}

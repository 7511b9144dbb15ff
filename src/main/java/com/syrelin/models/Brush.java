package com.syrelin.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Representa um pincel com suas propriedades e comportamentos.
 */
public class Brush {
    private static final MiniMessage miniMessage = MiniMessage.miniMessage();
    private static final int MAX_BRUSH_SIZE = 25;
    private static final int MIN_BRUSH_SIZE = 1;

    private final String name;
    private final String itemName;
    private final Material material;
    private final int maxStackSize;
    private final int durability;
    private final int customModelData;
    private final Map<String, String> clickActions;
    private final List<String> commands;
    private final Map<String, Material> availableBlocks;
    private final Map<String, String> availableBlocksPermissions;
    private final Map<String, Material> placeableBlocks;
    private final Map<String, String> placeableBlocksPermissions;
    private final String placeableOn;
    private final String placeableSides;
    private final boolean glow;

    private final int durabilityUse; // Quantidade de dano por uso
    private final boolean particle; // Se false, não gera partícula ao clicar
    private final Map<String, Map<String, Object>> sounds; // Configurações de som para este brush
    
    /**
     * Stays NONE when no click action names a valid mode.
     */
    private String currentMode = "NONE";
    private int brushSize = 1; // Tamanho padrão do pincel

    private final Map<UUID, String> particleColors = new HashMap<>(); // Cor personalizada para partículas
    
    private final ItemStack customItem;
    
    private final Map<UUID, Material> selectedMaterials = new HashMap<>(); // Para o modo COPY
    private final Map<UUID, String> selectedPatterns = new HashMap<>();    // Para a criação de patterns

    private final Map<UUID, String> brushColors = new HashMap<>();
    
    public Brush(String name, String itemName, Material material, int maxStackSize, int durability,
                int customModelData, Map<String, String> clickActions, List<String> commands,
                Map<String, Material> availableBlocks, Map<String, String> availableBlocksPermissions,
                Map<String, Material> placeableBlocks, Map<String, String> placeableBlocksPermissions,
                String placeableOn, String placeableSides, boolean glow,
                int durabilityUse, boolean particle, Map<String, Map<String, Object>> sounds, ItemStack customItem) {
        this.name = name;
        this.itemName = itemName;
        this.material = material;
        this.maxStackSize = maxStackSize;
        this.durability = durability;
        this.customModelData = customModelData;
        this.clickActions = clickActions;
        this.commands = commands;
        this.availableBlocks = availableBlocks;
        this.availableBlocksPermissions = availableBlocksPermissions;
        this.placeableBlocks = placeableBlocks;
        this.placeableBlocksPermissions = placeableBlocksPermissions;
        this.placeableOn = placeableOn;
        // Upper-cased so canPlaceOnSide matches regardless of config case; null means ALL.
        this.placeableSides = placeableSides != null ? placeableSides.toUpperCase() : "ALL";
        this.glow = glow;
        this.durabilityUse = durabilityUse;
        this.particle = particle;
        // Never null, so sound lookups need no null check.
        this.sounds = sounds != null ? sounds : new HashMap<>();
        this.customItem = customItem;
        
        // Inicializa o modo atual com o primeiro modo disponível que não seja CONSOLE nem NEXT
        for (String action : clickActions.values()) {
            // CONSOLE and NEXT are skipped so the starting mode is one of the other actions;
            // "first" follows the iteration order of the given map.
            if (action.equals("CONSOLE") || action.equals("NEXT")) continue;
            try {
                // valueOf throws for names outside BrushMode, which is how other actions are
                // skipped; this match is case-sensitive, unlike setMode.
                BrushMode.valueOf(action);
                this.currentMode = action;
                break;
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Accepts "#RRGGBB" or "RRGGBB"; non-hex input throws NumberFormatException.
     */
    private TextColor parseHexColor(String hex) {
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        return TextColor.color(Integer.parseInt(hex, 16));
    }

    public ItemStack createItemStack() {
        ItemStack item;
        // Cloned so the template item is never changed by building a brush item.
        if (customItem != null) {
            item = customItem.clone();
        } else {
            item = new ItemStack(material);
        }

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            Component displayName = miniMessage.deserialize(itemName);
            Bukkit.getLogger().info("itemName: '" + itemName + "'");
            Bukkit.getLogger().info("displayName: '" + displayName + "'");
            meta.displayName(displayName);
            meta.setCustomModelData(customModelData);
            item.setItemMeta(meta);
        }

        return item;
    }

    // Getters
    public String getName() {
        return name;
    }

    public String getItemName() {
        return itemName;
    }

    public Material getMaterial() {
        return material;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getDurability() {
        return durability;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public Map<String, String> getClickActions() {
        return clickActions;
    }

    public List<String> getCommands() {
        return commands;
    }

    public Map<String, Material> getAvailableBlocks() {
        return availableBlocks;
    }

    public Map<String, String> getAvailableBlocksPermissions() {
        return availableBlocksPermissions;
    }

    public Map<String, Material> getPlaceableBlocks() {
        return placeableBlocks;
    }

    public Map<String, String> getPlaceableBlocksPermissions() {
        return placeableBlocksPermissions;
    }

    public String getPlaceableOn() {
        return placeableOn;
    }

    public boolean isGlow() {
        return glow;
    }

    public int getDurabilityUse() {
        return durabilityUse;
    }

    public boolean isParticle() {
        return particle;
    }

    /**
     * Obtém os lados onde este brush pode ser usado
     */
    public String getPlaceableSides() {
        return placeableSides;
    }

    /**
     * Verifica se este brush pode ser usado no lado especificado do bloco
     */
    public boolean canPlaceOnSide(BlockFace face) {
        // Values other than these four fall through to allowing every face.
        switch (placeableSides) {
            case "FLOOR" -> {
                return face == BlockFace.UP;  // Só pode colocar no topo dos blocos
            }
            case "CEILING" -> {
                return face == BlockFace.DOWN;  // Só pode colocar embaixo dos blocos
            }
            case "WALL" -> {
                return face == BlockFace.NORTH || face == BlockFace.SOUTH ||
                       face == BlockFace.EAST || face == BlockFace.WEST;  // Só pode colocar nas laterais
            }
            case "ALL" -> {
                return true;  // Pode colocar em qualquer lado
            }
        }
        return true;  // Padrão: permite em qualquer lado
    }

    /**
     * Obtém o modo atual do pincel
     */
    public String getCurrentMode() {
        return currentMode;
    }

    /**
     * Define o modo atual do pincel
     * @param mode O novo modo (deve ser um valor válido de BrushMode)
     * @return true se o modo foi definido com sucesso, false caso contrário
     */
    public boolean setMode(String mode) {
        try {
            // Upper-cased first so "line" is accepted; a null mode throws NullPointerException,
            // which is not caught.
            mode = mode.toUpperCase();
            BrushMode.valueOf(mode); // Valida se é um modo válido
            this.currentMode = mode;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Obtém o tamanho atual do pincel
     */
    public int getBrushSize() {
        return brushSize;
    }

    /**
     * Define o tamanho do pincel
     * @param size O novo tamanho (será limitado entre MIN_BRUSH_SIZE e MAX_BRUSH_SIZE)
     */
    public void setBrushSize(int size) {
        // Clamped to 1..25, e.g. 0 becomes 1 and 40 becomes 25.
        this.brushSize = Math.min(Math.max(MIN_BRUSH_SIZE, size), MAX_BRUSH_SIZE);
    }

    /**
     * Verifica se o modo informado suporta tamanho variável.
     * Modos que suportam: SINGLE, RECTANGULAR_O, ELLIPSE_O, LINE, CURVE
     */
    public static boolean supportsSize(String mode) {
        if (mode == null) return false;
        mode = mode.toUpperCase();
        return mode.equals("SINGLE") ||
               mode.equals("RECTANGULAR_O") ||
               mode.equals("ELLIPSE_O") ||
               mode.equals("LINE") ||
               mode.equals("CURVE");
    }

    /**
     * Obtém a cor das partículas do pincel
     */
    public String getParticleColor(UUID playerId) {
        return particleColors.get(playerId);
    }

    /**
     * Define a cor das partículas do pincel
     * @param color Cor em formato hex (ex: "#FF0000")
     */
    public void setParticleColor(UUID playerId, String color) {
        // Only an exact "#RRGGBB" is stored; anything else is ignored and the previous color kept.
        if (color != null && color.matches("^#[0-9A-Fa-f]{6}$")) {
            particleColors.put(playerId, color);
        }
    }

    /**
     * Verifica se o pincel tem uma cor personalizada para partículas
     */
    public boolean hasParticleColor(UUID playerId) {
        return particleColors.containsKey(playerId);
    }

    /**
     * Obtém a configuração de som para o pincel.
     * @return Mapa com as configurações do som pedido, ou null se não houver
     */
    public Map<String, Object> getSound(String soundKey) {
        return sounds.get(soundKey);
    }

    /**
     * Verifica se o pincel tem um som específico configurado.
     * @param soundKey Chave do som a verificar
     * @return true se o som está configurado
     */
    public boolean hasCustomSound(String soundKey) {
        return sounds.containsKey(soundKey);
    }

    /**
     * Obtém o material selecionado atualmente para o modo COPY
     * @return O material selecionado ou null se nenhum foi selecionado
     */
    public Material getSelectedMaterial(UUID playerId) {
        return selectedMaterials.get(playerId);
    }

    /**
     * Define o material para copiar no modo COPY
     * @param material O material a ser copiado
     */
    public void setSelectedMaterial(UUID playerId, Material material) {
        selectedMaterials.put(playerId, material);
    }

    /**
     * Obtém o padrão atualmente selecionado
     * @return O nome do padrão selecionado ou null se nenhum foi selecionado
     */
    public String getSelectedPattern(UUID playerId) {
        return selectedPatterns.get(playerId);
    }

    /**
     * Define o padrão selecionado para uso com o pincel
     * @param pattern O nome do padrão a ser usado
     */
    public void setSelectedPattern(UUID playerId, String pattern) {
        selectedPatterns.put(playerId, pattern);
    }

    /**
     * Obtém a cor atual do pincel
     * @return A cor em formato hex (ex: "#FF0000") ou "#FFFFFF" se nenhuma cor foi definida
     */
    public String getBrushColor(UUID playerId) {
        return brushColors.getOrDefault(playerId, "#FFFFFF");
    }

    /**
     * Define a cor do pincel
     * @param color A cor em formato hex (ex: "#FF0000")
     */
    public void setBrushColor(UUID playerId, String color) {
        // Null resets to white, so the getter never returns null.
        brushColors.put(playerId, color != null ? color : "#FFFFFF");
    }
}

package com.syrelin.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

/**
 * Classe que representa um padrão de pintura no plugin SyreLin.
 * Um padrão define como os blocos serão colocados em uma área.
 */
public class Pattern {
    
    /**
     * Classe interna que representa um material em um padrão com sua densidade.
     */
    public static class PatternMaterial {
        private final String id;
        private final Material material;
        private final double density;
        
        public PatternMaterial(String id, Material material, double density) {
            this.id = id;
            this.material = material;
            // Converte a densidade de porcentagem para fração
            this.density = density / 100.0;
        }
        
        public String getId() {
            return id;
        }
        
        public Material getMaterial() {
            return material;
        }
        
        public double getDensity() {
            return density;
        }
    }
    
    private final String name;
    private final String type;
    private final String permission;
    private final String color;
    private final Map<String, PatternMaterial> materials;
    private final List<Material> orderedMaterials;
    private final List<Material> weightedMaterials;
    private int currentIndex;
    private final Random random;

    public Pattern(String name, String type, String permission, String color, Map<String, PatternMaterial> materials) {
        this.name = name;
        // Lower-cased so getNextMaterial's cases match; a null type throws NullPointerException.
        this.type = type.toLowerCase();
        this.permission = permission;
        this.color = color;
        this.materials = materials;
        this.orderedMaterials = new ArrayList<>();
        this.weightedMaterials = new ArrayList<>();
        this.currentIndex = 0;
        this.random = new Random();

        // Inicializa as listas de materiais
        initializeMaterialLists();
    }

    private void initializeMaterialLists() {
        // Ordena os materiais pelo ID
        List<PatternMaterial> orderedPatternMaterials = materials.values().stream()
            .sorted(Comparator.comparing(PatternMaterial::getId))
            .toList();

        // Preenche as listas ordenadas
        for (PatternMaterial pm : orderedPatternMaterials) {
            // Each material gets as many slots as its percentage, at least one: 25% gives 25
            // entries, 0.4% gives 1.
            int count = Math.max(1, (int) Math.round(pm.getDensity() * 100));
            for (int i = 0; i < count; i++) {
                orderedMaterials.add(pm.getMaterial());
            }
        }

        // Preenche a lista ponderada
        materials.values().forEach(pm -> {
            int count = Math.max(1, (int) Math.round(pm.getDensity() * 100));
            for (int i = 0; i < count; i++) {
                weightedMaterials.add(pm.getMaterial());
            }
        });

        // Se a lista ordenada ficar vazia, usa o primeiro material disponível
        if (orderedMaterials.isEmpty() && !materials.isEmpty()) {
            Material defaultMaterial = materials.values().iterator().next().getMaterial();
            orderedMaterials.add(defaultMaterial);
            weightedMaterials.add(defaultMaterial);
        }

        // Embaralha a lista ponderada para variar a ordem
        Collections.shuffle(weightedMaterials);
    }

    // Getters
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPermission() {
        return permission;
    }

    public String getColor() {
        return color;
    }

    public Map<String, PatternMaterial> getMaterials() {
        return materials;
    }

    /**
     * Gera o próximo material do padrão baseado no tipo de padrão.
     * @param block O bloco alvo
     * @param playerFacing A direção que o jogador está olhando
     * @return O próximo material do padrão
     */
    public Material getNextMaterial(Block block, BlockFace playerFacing) {
        // Unknown types behave as random.
        return switch (type) {
            case "random" -> getRandomMaterial();
            case "checkered" -> getCheckeredMaterial(block);
            case "ordered" -> getOrderedMaterial();
            default -> getRandomMaterial();
        };
    }

    private Material getRandomMaterial() {
        // An empty pattern falls back to STONE.
        if (weightedMaterials.isEmpty()) {
            return Material.STONE;
        }
        return weightedMaterials.get(random.nextInt(weightedMaterials.size()));
    }

    private Material getCheckeredMaterial(Block block) {
        if (orderedMaterials.isEmpty()) {
            return Material.STONE;
        }
        
        // Usa a posição do bloco para determinar o material
        List<Material> distinctMaterials = orderedMaterials.stream().distinct().toList();
        int index = Math.abs(block.getX() + block.getY() + block.getZ()) % distinctMaterials.size();
        return distinctMaterials.get(index);
    }

    private Material getOrderedMaterial() {
        return getRandomMaterial();
    }

    private Vector getDirectionVector(BlockFace face) {
        return switch (face) {
            case NORTH -> new Vector(0, 0, -1);
            case SOUTH -> new Vector(0, 0, 1);
            case EAST -> new Vector(1, 0, 0);
            case WEST -> new Vector(-1, 0, 0);
            case UP -> new Vector(0, 1, 0);
            case DOWN -> new Vector(0, -1, 0);
            case NORTH_EAST -> new Vector(1, 0, -1);
            case NORTH_WEST -> new Vector(-1, 0, -1);
            case SOUTH_EAST -> new Vector(1, 0, 1);
            case SOUTH_WEST -> new Vector(-1, 0, 1);
            default -> new Vector(0, 0, 1);
        };
    }
}

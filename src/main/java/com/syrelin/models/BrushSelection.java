/*
 * Pairs a starting block with the brush mode it was chosen under; both fields are final, so
 * changing either needs a new instance.
 */
package com.syrelin.models;

import org.bukkit.block.Block;

/**
 * Armazena informações temporárias sobre a seleção atual do pincel.
 */
public class BrushSelection {
    private final Block firstBlock;
    private final BrushMode mode;
    
    /**
     * Neither argument is checked, so null values are stored as given.
     */
    public BrushSelection(Block firstBlock, BrushMode mode) {
        this.firstBlock = firstBlock;
        this.mode = mode;
    }
    
    public Block getFirstBlock() {
        return firstBlock;
    }
    
    public BrushMode getMode() {
        return mode;
    }
}

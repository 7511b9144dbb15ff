/*
 * Captures a block's material when constructed and can later write that material back, with or
 * without physics.
 */
package com.syrelin.models;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Remembers a block's material from before it was painted, so an undo can put it back. Only the
 * material is kept, not block data such as facing or waterlogging.
 */
public class BlockState {
    private final Block block;
    private final Material material;

    public BlockState(Block block) {
        this.block = block;
        // This is read at construction, so the state must be made before the block is changed;
        // otherwise the new material is what gets restored.
        this.material = block.getType();
    }

    /**
     * Restores the remembered material. The force flag is accepted for the callers' sake but not
     * needed, since the type is always set.
     * @return always true
     */
    public boolean update(boolean force, boolean applyPhysics) {
        block.setType(material, applyPhysics);
        return true;
    }
}

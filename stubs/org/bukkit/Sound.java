// Stand-in for Paper's org.bukkit.Sound: the sounds config.yml names.
package org.bukkit;

public enum Sound {
    BLOCK_STONE_PLACE,
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_PLING,
    UI_BUTTON_CLICK,
    ENTITY_ITEM_PICKUP,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_ITEM_BREAK
}

// Stand-in for Paper's org.bukkit.inventory.PlayerInventory: 36 storage slots (0-8 the hot bar)
// plus the off hand. The hands hold the live stacks in their slots; an empty slot reads as AIR.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] storage = new ItemStack[36];
    private ItemStack offHand;
    private int heldItemSlot;

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR;
    }

    private static ItemStack orNull(ItemStack item) {
        return isEmpty(item) ? null : item;
    }

    public void setHeldItemSlot(int slot) {
        // No range check, unlike Paper, which throws IllegalArgumentException for a slot outside
        // 0-8.
        this.heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = orNull(storage[heldItemSlot]);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        storage[heldItemSlot] = item;
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = orNull(offHand);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    public ItemStack getItem(int slot) {
        return orNull(storage[slot]);
    }

    /** Puts each item in the first empty slot; items that find none are dropped. */
    public void addItem(ItemStack... items) {
        // Never tops up a matching stack and returns nothing, unlike Paper, which does both and
        // returns the leftovers.
        for (ItemStack item : items) {
            for (int slot = 0; slot < storage.length; slot++) {
                if (isEmpty(storage[slot])) {
                    storage[slot] = item;
                    break;
                }
            }
        }
    }

    public ItemStack[] getStorageContents() {
        return Arrays.stream(storage).map(PlayerInventory::orNull).toArray(ItemStack[]::new);
    }

    /** The storage slots followed by the off hand. */
    public ItemStack[] getContents() {
        ItemStack[] contents = Arrays.copyOf(getStorageContents(), storage.length + 1);
        contents[storage.length] = orNull(offHand);
        return contents;
    }
}

// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/**
 * Numbered slots that each hold a stack or nothing (null).
 */
public class Inventory {
    private final InventoryType type;
    private final ItemStack[] slots;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }
}

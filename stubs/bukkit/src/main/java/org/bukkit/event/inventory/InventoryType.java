// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    ANVIL, PLAYER;

    public enum SlotType {
        CRAFTING, RESULT, CONTAINER, QUICKBAR
    }
}

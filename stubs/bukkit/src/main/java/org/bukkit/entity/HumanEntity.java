// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/**
 * An entity with exactly the permissions it was given, and its own inventory.
 */
public class HumanEntity {
    private final String name;
    private final Set<String> permissions;
    private final Inventory inventory = new Inventory(InventoryType.PLAYER, 36);

    public HumanEntity(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the entity's own inventory, slots 0 to 8 being the hotbar
     */
    public Inventory getInventory() {
        return inventory;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}

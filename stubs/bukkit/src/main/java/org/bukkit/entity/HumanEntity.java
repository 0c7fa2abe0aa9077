// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.entity;

import java.util.Set;

/**
 * An entity with exactly the permissions it was given.
 */
public class HumanEntity {
    private final String name;
    private final Set<String> permissions;

    public HumanEntity(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}

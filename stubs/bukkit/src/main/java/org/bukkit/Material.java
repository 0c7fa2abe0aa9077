// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit;

/**
 * The few materials the plug-in and its input need, with their legacy ids and max stack sizes.
 */
public enum Material {
    AIR(0, 0), STONE(1, 64), ANVIL(145, 64), DIAMOND_SWORD(276, 1), ENCHANTED_BOOK(403, 1);

    private final int id;
    private final int maxStackSize;

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getId() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * @return the material with this legacy id, or null when there is none
     */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}

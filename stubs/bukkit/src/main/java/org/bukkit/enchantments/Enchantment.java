// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.enchantments;

/**
 * The 22 enchantments the plug-in names; valueOf looks one up by its name.
 */
public enum Enchantment {
    PROTECTION_ENVIRONMENTAL, PROTECTION_FIRE, PROTECTION_FALL, PROTECTION_EXPLOSIONS, PROTECTION_PROJECTILE,
    OXYGEN, WATER_WORKER, THORNS, DAMAGE_ALL, DAMAGE_UNDEAD, DAMAGE_ARTHROPODS, KNOCKBACK, FIRE_ASPECT,
    LOOT_BONUS_MOBS, DIG_SPEED, SILK_TOUCH, DURABILITY, LOOT_BONUS_BLOCKS, ARROW_DAMAGE, ARROW_KNOCKBACK,
    ARROW_FIRE, ARROW_INFINITE;

    public String getName() {
        return name();
    }
}

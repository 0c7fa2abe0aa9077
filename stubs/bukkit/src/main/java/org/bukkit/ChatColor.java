// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit;

/**
 * The chat colours the plug-in uses; each prints as the section sign and its colour code.
 */
public enum ChatColor {
    DARK_GREEN('2'), GOLD('6'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

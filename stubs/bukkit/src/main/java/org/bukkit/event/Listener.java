// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.event;

public interface Listener {
}

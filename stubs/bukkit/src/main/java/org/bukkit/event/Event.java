// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.event;

/**
 * Every event here can be cancelled by a handler.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * A player keeps every message it receives, in order, and prints it with its name.
 */
public class Player extends HumanEntity implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    public Player(String name, String... permissions) {
        super(name, permissions);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + getName() + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * The stand-in has no client to resend the inventory to.
     */
    public void updateInventory() {
    }
}

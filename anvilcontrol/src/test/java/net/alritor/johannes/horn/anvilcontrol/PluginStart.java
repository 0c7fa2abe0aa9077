package net.alritor.johannes.horn.anvilcontrol;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;

/**
 * Starts the plug-in from the build's classes through the stand-in server's loader.
 */
final class PluginStart {
    static final String PREFIX = ChatColor.DARK_GREEN + "[AnvilControl] " + ChatColor.GOLD;

    private PluginStart() {
    }

    /**
     * Enables the plug-in with its data folder under plugins. When changes are given, the config that
     * start wrote is edited, each pair replacing its first text with its second, and the plug-in is
     * enabled again on a new server.
     */
    static Server enable(Path plugins, String... changes) throws Exception {
        Server server = new Server();
        server.enable(PluginStart.class.getClassLoader(), plugins.toFile());
        if (changes.length == 0) {
            return server;
        }
        Path config = plugins.resolve("AnvilControl/config.yml");
        String text = Files.readString(config, StandardCharsets.UTF_8);
        // Changes come in pairs. String.replace swaps every occurrence of the first text, and an
        // odd count throws at its last, unpaired text.
        for (int i = 0; i < changes.length; i += 2) {
            text = text.replace(changes[i], changes[i + 1]);
        }
        Files.writeString(config, text, StandardCharsets.UTF_8);
        // A new server, so only the plug-in enabled after the edit handles events; the first
        // server's listeners would otherwise still be called.
        server = new Server();
        server.enable(PluginStart.class.getClassLoader(), plugins.toFile());
        return server;
    }
}

// Stand-in for the Bukkit game server: not the real server. It loads plug-in jars, enables them and
// hands them events through its plugin manager; nothing else of a server runs.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Reads plugin.yml through the loader, creates the main class it names and enables it with the
     * data folder pluginsFolder/name.
     */
    public JavaPlugin enable(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml found");
            }
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.setUp(this, new File(pluginsFolder, (String) description.get("name")), loader);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Enables each plug-in jar named on the command line, with its data folder under ./plugins, then
     * disables them and exits.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            plugins.add(server.enable(new URLClassLoader(new URL[]{url}, Server.class.getClassLoader()), new File("plugins")));
        }
        for (JavaPlugin plugin : plugins) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }
}

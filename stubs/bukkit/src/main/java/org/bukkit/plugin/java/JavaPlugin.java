// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plug-in's main class. The server sets it up before onEnable: its server, its data folder and the
 * class loader of its jar, from which saveResource copies.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private ClassLoader jar;
    private FileConfiguration config;

    public final void setUp(Server server, File dataFolder, ClassLoader jar) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.jar = jar;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * Copies a resource of the plug-in's jar into its data folder; an existing file is kept unless
     * replace is true.
     */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = jar.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in's jar holds no " + path);
            }
            Files.createDirectories(target.getParentFile().toPath());
            Files.write(target.toPath(), in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the data folder's config.yml, read at the first call
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                // No defaults from the jar's config.yml are set, unlike Bukkit's getConfig, which
                // adds them.
                config = FileConfiguration.load(new File(dataFolder, "config.yml"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            Files.createDirectories(dataFolder.toPath());
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * Everything the getters return comes from init, so the description, commands and config are
 * unusable before it; the logger prints "LEVEL [NAME] message" to standard output, and getConfig
 * reads the files on its first call only.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Part of the Spigot server stand-in: the base of a plug-in's main class. StandIn calls init
 * before onEnable; the data folder is plugins/NAME/.
 */
public abstract class JavaPlugin {

    private PluginDescriptionFile description;
    private File configFile;
    private URL defaults;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;
    private final Logger logger = Logger.getAnonymousLogger();

    public final void init(String name, String version, Map<String, PluginCommand> commands, URL defaults) {
        this.description = new PluginDescriptionFile(version);
        this.configFile = new File(new File("plugins", name), "config.yml");
        this.commands = commands;
        this.defaults = defaults;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println(record.getLevel() + " [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = new FileConfiguration(configFile, defaults);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save " + configFile + ": " + e);
        }
    }
}

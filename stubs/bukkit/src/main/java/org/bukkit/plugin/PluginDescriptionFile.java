package org.bukkit.plugin;

/**
 * Part of the Spigot server stand-in: what plugin.yml says of a plug-in.
 */
public class PluginDescriptionFile {

    private final String version;

    public PluginDescriptionFile(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}

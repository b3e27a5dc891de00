package net.alrovex.developers.ultrastaffchat.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plain stand-in for bStats' old Metrics class, which no package registry serves: it collects and
 * sends nothing.
 */
public class Metrics {

    public Metrics(JavaPlugin plugin) {
    }
}

package org.bukkit.command;

/**
 * Part of the Spigot server stand-in: a player or the console.
 */
public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);
}

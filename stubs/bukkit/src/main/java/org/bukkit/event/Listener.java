package org.bukkit.event;

/**
 * Part of the Spigot server stand-in: a class holding event handlers.
 */
public interface Listener {
}

package org.bukkit.scheduler;

/**
 * Part of the Spigot server stand-in: a task the scheduler runs.
 */
public interface BukkitTask {
}

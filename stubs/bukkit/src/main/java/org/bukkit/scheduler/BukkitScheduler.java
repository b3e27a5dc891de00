package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Part of the Spigot server stand-in: runs tasks off the server thread, timed in ticks of 50 ms.
 */
public interface BukkitScheduler {

    BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period);
}

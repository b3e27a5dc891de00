package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Part of the Spigot server stand-in: runs tasks on the server thread, or off it when asynchronous,
 * timed in ticks of 50 ms.
 */
public interface BukkitScheduler {

    int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period);
}

package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Part of the Spigot server stand-in: an online player.
 */
public interface Player extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);

    /**
     * Says the message as if typed: a line starting with '/' runs that command.
     */
    void chat(String msg);
}

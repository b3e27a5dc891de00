package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Part of the Spigot server stand-in: a player is leaving.
 */
public class PlayerQuitEvent {

    private final Player player;

    public PlayerQuitEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

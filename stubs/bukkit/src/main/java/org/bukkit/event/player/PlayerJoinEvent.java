package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Part of the Spigot server stand-in: a player has joined.
 */
public class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

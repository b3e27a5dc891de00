package org.bukkit;

/**
 * Part of the Spigot server stand-in: the sounds the plug-ins play.
 */
public enum Sound {
    ENTITY_ARROW_HIT_PLAYER
}

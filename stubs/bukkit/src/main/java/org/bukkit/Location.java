package org.bukkit;

/**
 * Part of the Spigot server stand-in: a place in the world, which nothing here reads.
 */
public class Location {
}

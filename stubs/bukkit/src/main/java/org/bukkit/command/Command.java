package org.bukkit.command;

/**
 * Part of the Spigot server stand-in: a command that a sender runs under a label.
 */
public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}

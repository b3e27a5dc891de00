package org.bukkit.command;

/**
 * Part of the Spigot server stand-in: the code behind a plug-in's command.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

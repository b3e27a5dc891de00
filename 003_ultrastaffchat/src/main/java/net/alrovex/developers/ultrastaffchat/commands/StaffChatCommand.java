/*
 * Sends a staff chat message from a player or the console. The talk permission node is read from
 * the config on each call; the arguments are joined with single spaces and handed to
 * broadcastToAllStaff with the sender's name. With no arguments the usage line names the label
 * that was typed, so "/sc" answers "Usage: /sc <message>". The method always returns true, so
 * Bukkit never adds its own usage text.
 */
package net.alrovex.developers.ultrastaffchat.commands;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Sends the arguments to staff chat; players and the console with staffchattalkperm may use it.
 */
public class StaffChatCommand implements CommandExecutor {

    /**
     * Read when the executor is built, so getInstance must already be set by then, or every call
     * fails.
     */
    public UltraStaffChat main = UltraStaffChat.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender.hasPermission(main.getConfig().getString("staffchattalkperm"))) {
            if (args.length > 0) {
                main.broadcastToAllStaff(String.join(" ", args), sender.getName());
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: /" + label + " <message>"));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("nopermission")));
        }
		return true;
	}

}

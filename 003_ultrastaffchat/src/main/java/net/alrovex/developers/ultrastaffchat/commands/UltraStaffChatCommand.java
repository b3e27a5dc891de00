/*
 * Answers the version command with the plugin's version from its description. Players get a
 * coloured two-line message; any other sender gets a plain line on standard output.
 */
package net.alrovex.developers.ultrastaffchat.commands;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shows the plugin version: players get '&' colour codes translated, other senders a plain line on
 * standard output.
 */
public class UltraStaffChatCommand implements CommandExecutor {

    /**
     * Read when the executor is built, so the plugin instance must already be set when this
     * command is registered.
     */
    public UltraStaffChat main = UltraStaffChat.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lUltraStaffChat &cVersion " + main.getDescription().getVersion() + " &cBy &c&lSam Rivera.\n&cCopyright 2019 &c&lSam Rivera&c."));
        } else {
            // This line goes to standard output and not through sender.sendMessage, so non-player
            // senders see it only in the process output.
            System.out.println("UltraStaffChat Version " + main.getDescription().getVersion() + " By Sam Rivera");
        }
		return true;
	}

}

/*
 * Handles the staff chat toggle command, which flips whether a player's ordinary chat goes to
 * staff chat instead of public chat, after checking the feature flag and the toggle permission.
 */
package net.alrovex.developers.ultrastaffchat.commands;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffChatToggleCommand implements CommandExecutor{

    public UltraStaffChat main = UltraStaffChat.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {

        	Player player = (Player) sender; 
            
            if (main.getConfig().getBoolean("staffchat-toggle-enabled")) {
                if (player.hasPermission(main.getConfig().getString("staffchat-toggle-perm"))) {
                	// The confirmation is chosen from the current state and sent before the state
                	// flips, so an already toggled player sees the off text and is then removed.
                	if (main.isToggledPlayer(player)) {
                		player.sendMessage(ChatColor.translateAlternateColorCodes('&',main.getConfig().getString("staffchat-toggle-message-off")));
                		main.removeToggledPlayer(player);
                	} else {
                		player.sendMessage(ChatColor.translateAlternateColorCodes('&',main.getConfig().getString("staffchat-toggle-message-on")));
                		main.addToggledPlayer(player);
                	}
                } else {
                	player.sendMessage(ChatColor.translateAlternateColorCodes('&',main.getConfig().getString("nopermission")));
                }
            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&cCommand Disabled."));
            }
        }else{
            // Console and other non-player senders only get a line on standard output.
            System.out.println("This command can only be used ingame.");
        }	
		
		// Always true, so Bukkit never prints the command's usage text, even for refusals.
		return true;
	}

}

/*
 * Routes chat into staff chat in two ways: messages that start with the configured prefix from
 * holders of the talk permission, and every message from players who toggled staff chat on. In
 * both cases the public message is cancelled and the text goes to broadcastToAllStaff.
 */
package net.alrovex.developers.ultrastaffchat.events;

import java.util.regex.Pattern;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener{
	
	private UltraStaffChat main = UltraStaffChat.getInstance();
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		if (main.getConfig().getBoolean("msg-prefix-send")) {
			Player player = e.getPlayer();
			if (e.getMessage().startsWith(main.getConfig().getString("msg-prefix")) && player.hasPermission(main.getConfig().getString("staffchattalkperm"))) {
				// the prefix is plain text, not a regex
				String message = e.getMessage().replaceFirst(Pattern.quote(main.getConfig().getString("msg-prefix")), "");
				
				main.broadcastToAllStaff(message, player.getName());
				
				e.setCancelled(true);
				
			}
		}
		if (main.getConfig().getBoolean("staffchat-toggle-enabled")) {
			Player player = e.getPlayer();
			// Both the toggle permission and a toggled state are needed, so revoking the
			// permission stops the redirect without clearing the toggle.
			if (player.hasPermission(main.getConfig().getString("staffchat-toggle-perm")) && (main.isToggledPlayer(player))) {
				
				if (e.getMessage().startsWith("/")) {return;} // prevent /cmds in chat
				
				if (main.getConfig().getBoolean("msg-prefix-send")) {
					if (e.getMessage().startsWith(main.getConfig().getString("msg-prefix"))) {return;} // prevent doubling message if prefix chat is enabled.					
				}
				
				e.setCancelled(true);
				main.broadcastToAllStaff(e.getMessage(), player.getName());
			}
		}
	}
	
}

/*
 * Announces joins of players holding the join permission, and, when an update is flagged and
 * update announcements are on, sends the joining player a version notice if they hold the update
 * permission.
 */
package net.alrovex.developers.ultrastaffchat.events;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

	public UltraStaffChat main = UltraStaffChat.getInstance();
	
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
    	Player p = e.getPlayer();
    	if (main.getConfig().getBoolean("announce-staff-join") && p.hasPermission(main.getConfig().getString("announce-staff-join-perm"))) {
    		main.broadcastStaffJoin(p.getName());		
    	} 
    	if (main.updateNeeded) {
    		if (main.getConfig().getBoolean("announce-update")) {
    			try {
    			if (p.hasPermission(main.getConfig().getString("update-announce-perm"))) {
    				String msg1 = main.getConfig().getString("update-announce-msg");
    				String msg2 = msg1;
    				String msg3 = "";
    				if (main.getConfig().getString("update-announce-msg").contains("{oldversion}")) {
    				// {oldversion} comes from the plugin description: with version 0.9 and
    				// newversion 1.0.0, "{oldversion} -> {newversion}" becomes "0.9 -> 1.0.0".
    				msg2 = msg1.replace("{oldversion}", main.getDescription().getVersion());
    				}
    				if (msg1.contains("{newversion}")) {
    				msg3 = msg2.replace("{newversion}", main.newversion);
    				} else {
    				msg3 = msg2;
    				}
    				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg3));
    			}
    			} catch (NullPointerException err) {
					err.printStackTrace();
				}
    		}
    	}
    }
    
}

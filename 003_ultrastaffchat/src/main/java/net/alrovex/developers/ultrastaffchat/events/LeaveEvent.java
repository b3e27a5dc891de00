/*
 * Announces departures of players holding the leave permission when leave announcements are on;
 * broadcastStaffLeave checks the flag again and picks recipients by the same permission.
 */
package net.alrovex.developers.ultrastaffchat.events;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class LeaveEvent implements Listener{

	private UltraStaffChat main = UltraStaffChat.getInstance();
	
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
    	Player p = e.getPlayer();
    	if (main.getConfig().getBoolean("announce-staff-leave")) {
    		if (!p.hasPermission(main.getConfig().getString("announce-staff-leave-perm"))) {return;}
    		main.broadcastStaffLeave(p.getName());		
    	} 
    }
	
	
}

/*
 * On each player join, announces the player to staff if they hold the join permission. If the
 * async check has flagged an update, it also sends players with the update permission a message
 * with {oldversion} and {newversion} filled in.
 */
package net.alrovex.developers.ultrastaffchat.events;

import net.alrovex.developers.ultrastaffchat.UltraStaffChat;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    /**
     * Read once when the listener is built in onEnable, so it holds the instance set there.
     */
    public UltraStaffChat main = UltraStaffChat.getInstance();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        // The announce-staff-join flag is checked here and again inside broadcastStaffJoin.
        Player p = e.getPlayer();
        // Staff join announcement
        if (main.getConfig().getBoolean("announce-staff-join")==true && p.hasPermission(main.getConfig().getString("announce-staff-join-perm"))) {
            main.broadcastStaffJoin(p.getName());
        }

        // Update Message
        if(main.updateNeeded == true && main.getConfig().getBoolean("announce-update") == true) {
            try {

                // Example: template "&cUpdate {oldversion} -> {newversion}" with running version
                // 1.0 and newversion 1.1 gives "&cUpdate 1.0 -> 1.1".
                if(p.hasPermission(main.getConfig().getString("update-announce-perm"))==true){
                    String msg1 = main.getConfig().getString("update-announce-msg");
                    String msg2 = msg1;
                    String msg3 = "";
                    if(main.getConfig().getString("update-announce-msg").contains("{oldversion}")) {
                        msg2 = msg1.replace("{oldversion}", main.getDescription().getVersion());
                    }
                    // Checks the original template, but replaces in msg2, which already has the
                    // old version filled in.
                    if(msg1.contains("{newversion}")){
                        msg3 = msg2.replace("{newversion}",main.newversion);
                    } else {
                        msg3 = msg2;
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',msg3));
                }

            } catch (NullPointerException err ){
                // For example, a missing config key makes getString return null; the stack trace
                // is printed and the player gets no message.
                err.printStackTrace();
            }
        }
    }
}

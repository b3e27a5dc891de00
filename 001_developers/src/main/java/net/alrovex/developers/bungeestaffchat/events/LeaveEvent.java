/*
 * On each player disconnect, asks Main to announce the departure when "announce-staff-leave" is on
 * and the player holds the leave permission.
 */
package net.alrovex.developers.bungeestaffchat.events;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LeaveEvent implements Listener
{
    private Main main;

    public LeaveEvent() {
        this.main = Main.getInstance();
    }

    @EventHandler
    public void onLeave(final PlayerDisconnectEvent e) {
        final ProxiedPlayer p = e.getPlayer();
        if (this.main.getConfig().getBoolean("announce-staff-leave") && p.hasPermission(this.main.getConfig().getString("announce-staff-leave-perm"))) {
            // Runs immediately, unlike the delayed join broadcast, and passes only the name.
            this.main.broadcastStaffLeave(p.getName());
        }
    }
}
